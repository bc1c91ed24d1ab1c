// Stand-in for the app's backend: serves every path of network.AppApi from memory on 127.0.0.1.
// Generation (images, videos, prompts) and billing are not rebuilt: a task's result is a plain
// stand-in computed from its own inputs, and no order is ever paid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class StubServer {
    /** The salt literal as LanhuDesignDetachScreen writes it into the tokenvv chain. */
    private static final String SMS_SIGN_SALT = "YOUR_SMS_SIGN_SALT";
    private static final String P = "api/v1/";
    private static final Set<String> OPEN = Set.of("get_auth", "get_config", "youke", "send_sms", "login/phone",
            "login/wechat", "versionCheck", "payment/plan", "ai/templateList", "health", "health/envelope");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());
    private static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>，。！？]+");

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Gson gson = new Gson();
    private final SecureRandom rnd = new SecureRandom();
    private final List<String> log = new CopyOnWriteArrayList<>();

    private String review = "0", latestName, latestDesc;
    private boolean latestForce, unavailable, brokenDownloads, captcha = true;
    private int startingPoints = 100, seq;
    private final Set<String> banned = new LinkedHashSet<>();
    private List<Map<String, Object>> templates = List.of(), plans = List.of();

    private final List<User> users = new ArrayList<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> captchaTokens = new HashSet<>(), uploads = new HashSet<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Map<String, User> orders = new HashMap<>();

    private static final class User {
        String id, nick, heading = "", phone = "", openid = "", loginType, bindType = "0", created;
        int points;
    }

    private static final class Task {
        int id, category, looks;
        String uuid, kind, group;
        User owner;
        JsonObject in;
        long time;
        boolean hidden;
        Map<String, Object> template;
    }

    private static final class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    private StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start() throws IOException {
        StubServer s = new StubServer();
        s.log("listening on " + s.base);
        return s;
    }

    public String baseUrl() { return base; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized StubServer reviewStatus(String status) { review = status; return this; }

    public synchronized StubServer latestVersion(String versionName, String description, boolean force, byte[] updateFile) {
        latestName = versionName; latestDesc = description; latestForce = force;
        if (updateFile != null) files.put(updateName(), updateFile.clone());
        return this;
    }

    public synchronized StubServer bannedWords(String... words) { banned.addAll(Arrays.asList(words)); return this; }

    public synchronized StubServer templates(List<Map<String, Object>> items) { templates = new ArrayList<>(items); return this; }

    public synchronized StubServer plans(List<Map<String, Object>> plans) { this.plans = new ArrayList<>(plans); return this; }

    public synchronized StubServer startingPoints(int points) { startingPoints = points; return this; }

    /** While set, every request answers 503, as a server down for maintenance does. */
    public synchronized StubServer unavailable(boolean down) { unavailable = down; return this; }

    /** While set, a file download stops after half its bytes, as a dropped connection does. */
    public synchronized StubServer brokenDownloads(boolean broken) { brokenDownloads = broken; return this; }

    /** While off, get_config names no captcha page and send_sms takes no captcha token. */
    public synchronized StubServer captcha(boolean on) { captcha = on; return this; }

    public synchronized String smsCode(String phone) { return smsCodes.get(phone); }

    public List<String> log() { return List.copyOf(log); }

    private void log(String line) { log.add(line); System.out.println("[stub-server] " + line); }

    // region HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        // From the raw target, since "//api/..." (a base URL's slash plus a path's) would parse as an authority.
        String path = ex.getRequestURI().toString().replaceFirst("[?#].*$", "").replaceAll("/+", "/").replaceFirst("^/", "");
        String method = ex.getRequestMethod();
        log(method + " /" + path);
        if (unavailable) { send(ex, 503, "text/plain", "unavailable".getBytes()); return; }
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith(P + "upload/") && method.equals("PUT")) {
                String name = path.substring((P + "upload/").length());
                if (!uploads.remove(name)) { send(ex, 404, "text/plain", "unknown upload".getBytes()); return; }
                files.put(name, body);
                log("stored " + name + " (" + body.length + " bytes)");
                send(ex, 200, "application/json", "{}".getBytes());
            } else if (path.startsWith(P + "files/")) {
                String name = path.substring((P + "files/").length());
                byte[] f = files.get(name);
                if (f == null) send(ex, 404, "text/plain", "not found".getBytes());
                else if (brokenDownloads) {
                    // Chunked and cut off before its last chunk: the client's read fails midway.
                    ex.sendResponseHeaders(200, 0);
                    ex.getResponseBody().write(f, 0, f.length / 2);
                    ex.getResponseBody().flush();
                    throw new IOException("download of " + name + " cut off");
                } else send(ex, 200, contentType(name), f);
            } else if (path.startsWith(P + "render/")) {
                String[] parts = path.substring((P + "render/").length()).split("/");
                send(ex, 200, "image/png", png(Integer.parseInt(parts[0], 16), 256, 256));
            } else if (path.equals(P + "captcha")) {
                String t = newId();
                captchaTokens.add(t);
                html(ex, "<p>请点击按钮完成验证</p><button id=\"verify\" onclick=\"window.app.captcha('" + t + "')\">点击验证</button>"
                        + "<button id=\"close\" onclick=\"window.app.close('cancel')\">关闭</button>");
            } else if (path.equals(P + "kf")) {
                html(ex, "<p>在线客服：这里只是客服的替身，没有客服在线。</p>");
            } else if (path.equals(P + "vip")) {
                html(ex, vipPage());
            } else if (path.equals(P + "pay/web")) {
                html(ex, "<p>订单 " + esc(query(ex, "orderSn")) + " 未支付：这里只是计费的替身，不会完成任何支付。</p>");
            } else if (path.startsWith(P)) {
                Object out;
                try {
                    out = route(path.substring(P.length()), params(ex, body), ex);
                } catch (Fail f) {
                    out = m("code", f.code, "msg", f.getMessage());
                }
                if (out == null) send(ex, 404, "text/plain", "not found".getBytes());
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes());
            }
        } catch (Exception e) {
            log("error on /" + path + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }

    private static void html(HttpExchange ex, String body) throws IOException {
        String page = "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "</head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1);
        switch (ext) {
            case "jpg": case "jpeg": return "image/jpeg";
            case "png": case "webp": case "gif": return "image/" + ext;
            case "mp4": return "video/mp4";
            case "mov": return "video/quicktime";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    /** Query, form body and JSON body, merged into one object. */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> p.add(e.getKey(), e.getValue()));
        else form(text, p);
        return p;
    }

    private static void form(String s, JsonObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            p.addProperty(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static String query(HttpExchange ex, String key) {
        JsonObject p = new JsonObject();
        form(ex.getRequestURI().getRawQuery(), p);
        return s(p, key);
    }

    private static String header(HttpExchange ex, String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v.trim();
    }

    // endregion

    // region API

    private Object route(String path, JsonObject p, HttpExchange ex) {
        String token = header(ex, "token");
        User u = tokens.get(token);
        if (u == null && !OPEN.contains(path)) {
            throw token.isEmpty() ? new Fail(220, "用户token不能为空") : new Fail(201, "用户token失效");
        }
        switch (path) {
            case "get_auth":
                if (!"user_credential".equals(s(p, "grant_type")) || s(p, "cgi_token").isBlank()) throw new Fail(111, "参数错误");
                return ok(m("access_token", newId(), "active_time", 7200));
            case "get_config":
                return ok(m("status", review, "baseacturl", base, "yzm", captcha ? base + P + "captcha" : "", "wx_pay_base", base + P + "pay/", "kf", base + P + "kf",
                        "version", latestName, "ad_config", m("kp_xxl", "0", "cp_xxl", "0", "cp_hd", "0")));
            case "youke": {
                User n = newUser("youke");
                n.nick = "游客" + n.id;
                return ok(userInfo(n, login(n)));
            }
            case "user/info":
                return ok(userInfo(u, token));
            case "send_sms": {
                String mobile = s(p, "mobile");
                if (mobile.length() < 2) throw new Fail(111, "参数错误");
                if (captcha && !captchaTokens.remove(s(p, "captchatoken"))) throw new Fail(210, "图片验证码错误");
                String sign = md5(md5(md5(mobile.charAt(0) + SMS_SIGN_SALT + mobile.substring(1))));
                if (!sign.equalsIgnoreCase(s(p, "tokenvv"))) throw new Fail(101, "验签失败");
                String code = String.format("%06d", rnd.nextInt(1_000_000));
                smsCodes.put(mobile, code);
                log("sms code for " + mobile + ": " + code);
                return ok(List.of());
            }
            case "login/phone": {
                String mobile = s(p, "mobile");
                checkSms(mobile, s(p, "code"));
                User n = users.stream().filter(x -> x.phone.equals(mobile)).findFirst().orElseGet(() -> {
                    User c = newUser("phone");
                    c.phone = mobile; c.bindType = "2";
                    c.nick = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
                    return c;
                });
                return ok(userInfo(n, login(n)));
            }
            case "login/wechat": {
                String openid = s(p, "openid");
                if (openid.isBlank()) throw new Fail(111, "参数错误");
                User n = users.stream().filter(x -> x.openid.equals(openid)).findFirst().orElseGet(() -> {
                    User c = newUser("wechat");
                    c.openid = openid; c.bindType = "1";
                    return c;
                });
                if (!s(p, "nick").isBlank()) n.nick = s(p, "nick");
                if (!s(p, "head").isBlank()) n.heading = s(p, "head");
                return ok(userInfo(n, login(n)));
            }
            case "bind_account":
                return ok(bind(s(p, "token").isBlank() ? u : tokens.get(s(p, "token")), p));
            case "logout":
                tokens.remove(token);
                log("token of user " + u.id + " ended");
                return ok(List.of());
            case "check_num": {
                int cost = cost(p);
                return ok(m("free", u.points >= cost ? 1 : 0, "num", u.points));
            }
            case "text_moderation": {
                String content = s(p, "content");
                String hit = banned.stream().filter(w -> !w.isEmpty() && content.contains(w)).findFirst().orElse(null);
                return ok(hit == null ? m("pass", 1, "message", "") : m("pass", 0, "message", "内容包含违禁词：" + hit));
            }
            case "presigned-url": {
                String ext = s(p, "ext").toLowerCase(Locale.ROOT);
                if (!ext.matches("[a-z0-9]{1,8}")) throw new Fail(111, "参数错误");
                String name = s(p, "type").replaceAll("[^a-z]", "") + "-" + newId() + "." + ext;
                uploads.add(name);
                return ok(m("upload_url", base + P + "upload/" + name, "file_url", base + P + "files/" + name));
            }
            case "payment/plan":
                return ok(plans);
            case "payment/create_order":
                return ok(createOrder(u, p));
            case "payment/check_order":
                throw new Fail(0, orders.get(s(p, "orderSn")) == u ? "订单未支付" : "订单不存在");
            case "versionCheck": {
                boolean update = latestName != null && !latestName.equals(header(ex, "version"));
                return ok(m("description", update ? latestDesc : "", "updateUrl", update ? base + P + "files/" + updateName() : "",
                        "forceUpdate", update && latestForce ? "1" : "0", "isUpdate", update ? "1" : "0"));
            }
            case "analyze/image":
                return ok(m("task_id", submit(u, "analyze", p, 0, 0).uuid));
            case "task/query": {
                Task t = task(u, s(p, "task_id"), "analyze");
                boolean done = look(t).equals("done");
                return ok(m("status", done ? 1 : 0, "msg", done ? "done" : "processing", "result", done
                        ? m("name", lastSegment(s(t.in, "image_url")), "location", s(t.in, "region"),
                        "description", "图片 " + lastSegment(s(t.in, "image_url")) + " 的识别结果") : null));
            }
            case "health":
                return m("status", "ok");
            case "health/envelope":
                return m("code", 1, "message", "ok", "data", m("status", "ok"));

            // Flow videos: outfit (category 2), commerce video (3), action imitation (1)
            case "ai/flow/submit": {
                String tid = key(p.get("template_id"));
                Map<String, Object> tpl = templates.stream().filter(x -> key(x.get("id")).equals(tid)).findFirst()
                        .orElseThrow(() -> new Fail(0, "模板不存在"));
                Task t = submit(u, "flow", p, 1, 2);
                t.template = tpl;
                return ok(m("task_id", t.uuid, "unique_id", t.uuid, "image_id", String.valueOf(t.id), "proxy-task-id", "proxy-" + t.uuid,
                        "proxy_result", m("id", t.uuid, "proxy-task-id", "proxy-" + t.uuid, "code", 0, "msg", "success")));
            }
            case "ai/flow/submitUnderstandVideo": {
                Task t = submit(u, "flow", p, 1, 3);
                return ok(m("understand_uuid", t.uuid, "proxy_task_id", "proxy-" + t.uuid,
                        "proxy_result", m("proxy-task-id", "proxy-" + t.uuid, "code", 0, "msg", "success")));
            }
            case "action_imitation/submit": {
                if (list(p, "image_urls").isEmpty() || s(p, "video_url").isBlank()) throw new Fail(111, "参数错误");
                Task t = submit(u, "flow", p, 1, 1);
                return ok(m("code", 0, "data", m("task_id", t.uuid), "message", "success", "request_id", newId(), "status", 0));
            }
            case "action_imitation/result": {
                Task t = task(u, s(p, "task_id"), "flow");
                boolean done = look(t).equals("done");
                return ok(m("code", 0, "message", done ? "success" : "processing", "status", done ? 1 : 0,
                        "data", done ? m("video_url", resultVideo(t)) : null));
            }
            case "ai/flow/list":
            case "ai/chat_box/list": {
                boolean chat = path.contains("chat_box");
                int category = n(p, "category", 0);
                return ok(page(mine(u, "flow").stream().filter(t -> t.category == category && !(chat && t.hidden))
                        .collect(Collectors.toList()), p, t -> flowItem(t, look(t))));
            }
            case "ai/chat_box/clear": {
                int category = n(p, "category", 0);
                mine(u, "flow").stream().filter(t -> t.category == category).forEach(t -> t.hidden = true);
                return ok(page(List.of(), p, t -> t));
            }
            case "ai/flow/detail":
            case "ai/flow/imageUnderstandVideoDetail": {
                Task t = task(u, s(p, "uuid"), "flow");
                return ok(flowItem(t, look(t)));
            }
            case "ai/flow/batch_detail": {
                int category = n(p, "category", 0);
                Task t = mine(u, "flow").stream().filter(x -> x.category == category).findFirst().orElseThrow(() -> new Fail(0, "暂无任务"));
                return ok(flowItem(t, look(t)));
            }
            case "ai/flow/imageUnderstand":
                return ok(m("understand_uuid", submit(u, "understand", p, 0, 0).uuid));
            case "ai/flow/imageUnderstandImageDetail": {
                Task t = task(u, s(p, "uuid"), "understand");
                String st = look(t);
                String img = s(t.in, "image_url");
                return ok(m("id", t.id, "uuid", t.uuid, "user_image_url", img, "status", st, "add_time", t.time,
                        "content", st.equals("done") ? "画面理解：" + lastSegment(img) + "，时长" + n(t.in, "second", 0) + "秒" : null));
            }
            case "ai/templateList": {
                String type = key(p.get("type"));
                List<Map<String, Object>> items = templates.stream()
                        .filter(x -> !x.containsKey("type") || key(x.get("type")).equals(type)).collect(Collectors.toList());
                return ok(page(items, p, x -> x));
            }

            // Replica
            case "ai/replica/submit": {
                // Reference images are optional (an instruction or custom prompt may carry none); the source video is not.
                if (s(p, "video_url").isBlank()) throw new Fail(111, "参数错误");
                Task t = submit(u, "replica", p, 1, 0);
                return ok(m("uuid", t.uuid, "image_proxy_task_id", "proxy-" + t.uuid,
                        "proxy_result", m("proxy-task-id", "proxy-" + t.uuid, "code", 0, "msg", "success"), "detail", replicaItem(t, "processing")));
            }
            case "ai/replica/list": {
                String status = s(p, "status");
                List<Map<String, Object>> rows = mine(u, "replica").stream().map(t -> replicaItem(t, look(t)))
                        .filter(r -> status.isEmpty() || status.equals(r.get("status"))).collect(Collectors.toList());
                return ok(page(rows, p, r -> r));
            }
            case "ai/replica/detail": {
                Task t = task(u, s(p, "uuid"), "replica");
                return ok(replicaItem(t, look(t)));
            }

            // Flat-lay
            case "ai/flatlay/group_id":
            case "ai/get_group_id":
                return ok(m("group_id", "g" + newId()));
            case "ai/flatlay/submit": {
                if (s(p, "image_url").isBlank()) throw new Fail(111, "参数错误");
                Task t = submit(u, "flatlay", p, 1, 0);
                t.group = s(p, "group_id");
                return ok(m("uuid", t.uuid, "image_proxy_task_id", "proxy-" + t.uuid,
                        "proxy_result", m("proxy-task-id", "proxy-" + t.uuid, "code", 0, "msg", "success")));
            }
            case "volc_ai/flatlay/detail": {
                // Each uuid names one image's task or a whole batch (its group id, as the list gives it).
                List<Map<String, Object>> out = new ArrayList<>();
                for (String id : list(p, "uuids")) {
                    List<Task> batch = mine(u, "flatlay").stream().filter(t -> t.uuid.equals(id) || id.equals(t.group))
                            .collect(Collectors.toList());
                    if (batch.isEmpty()) continue;
                    Map<String, Object> b = flatlayBatch(batch);
                    List<?> results = (List<?>) b.get("result_image_urls");
                    out.add(m("uuid", id, "status", b.get("status"),
                            "result_image_url", results.isEmpty() ? null : ((Map<?, ?>) results.get(0)).get("result_image_url")));
                }
                return ok(out);
            }
            case "ai/flatlay/list": {
                // One row per batch (the images submitted under one group id), newest first.
                Map<String, List<Task>> batches = new LinkedHashMap<>();
                for (Task t : mine(u, "flatlay")) batches.computeIfAbsent(t.group, g -> new ArrayList<>()).add(0, t);
                return ok(page(new ArrayList<>(batches.values()), p, this::flatlayBatch));
            }

            // E-commerce detail images
            case "volc_ai/ecommerce/uuid":
                return ok(m("uuid", newId()));
            case "volc_ai/ecommerce/submit": {
                String id = s(p, "uuid");
                if (id.isBlank() || tasks.containsKey(id) || productImages(p).isEmpty()) throw new Fail(111, "参数错误");
                Task t = submit(u, "ecommerce", p, Math.max(1, n(p, "quantity", 1)), 0, id);
                return ok(m("uuid", t.uuid, "status", "processing"));
            }
            case "volc_ai/ecommerce/detail": {
                Task t = task(u, s(p, "uuid"), "ecommerce");
                boolean main = n(p, "type", 1) != 2;
                String st = ecommerceStatus(t, main ? look(t) : (t.looks > 1 ? "done" : "processing"));
                List<String> images = st.equals("done") ? ecommerceImages(t) : List.of();
                return ok(m("uuid", t.uuid, "status", st, "result_image_url", images.size() > (main ? 0 : 1) ? images.get(main ? 0 : 1) : null,
                        "white_bg_image", main && st.equals("done") && s(t.in, "needs_white_bg").equals("true")
                                ? productImages(t.in).stream().map(x -> render("FFFFFF", x)).collect(Collectors.toList()) : null));
            }
            case "volc_ai/ecommerce/list":
                return ok(page(mine(u, "ecommerce"), p, t -> {
                    String st = ecommerceStatus(t, look(t));
                    List<String> images = ecommerceImages(t);
                    // The result slots appear once the images are made.
                    List<Map<String, Object>> slots = new ArrayList<>();
                    for (int i = 0; st.equals("done") && i < images.size(); i++) {
                        slots.add(m("uuid", t.uuid + "-" + (i + 1), "status", st, "image_url", images.get(i)));
                    }
                    return m("id", t.id, "uuid", t.uuid, "product_name", s(t.in, "product"), "style", s(t.in, "style"),
                            "crowd", s(t.in, "crowd"), "ratio", s(t.in, "ratio"), "resolution", s(t.in, "resolution"),
                            "ec_platform", s(t.in, "ec_platform"), "region", s(t.in, "region"), "quantity", images.size(),
                            "status", st, "time", TIME.format(Instant.ofEpochSecond(t.time)), "image_urls", slots,
                            "product_images", productImages(t.in));
                }));

            // Image generation
            case "ai/image_generation/submit": {
                Task t = submit(u, "imagegen", p, Math.max(1, n(p, "quantity", 1)), 0);
                t.group = s(p, "group_id").isBlank() ? "g" + newId() : s(p, "group_id");
                return ok(m("uuid", t.uuid, "image_proxy_task_id", "proxy-" + t.uuid));
            }
            case "ai/image_generation/detail": {
                String group = s(p, "group_id");
                List<Map<String, Object>> out = new ArrayList<>();
                boolean pending = false;
                for (Task t : mine(u, "imagegen")) {
                    if (!t.group.equals(group)) continue;
                    String st = look(t);
                    pending |= !st.equals("done");
                    out.addAll(imageResults(t, st, true));
                }
                Map<String, Object> env = ok(out);
                env.put("hasNext", pending ? 1 : 0);
                return env;
            }
            case "ai/image_generation/list":
                return ok(page(mine(u, "imagegen"), p, t -> {
                    String st = look(t);
                    return m("id", t.id, "group_id", t.group, "user_image_url", s(t.in, "image_urls"), "prompt", s(t.in, "prompt"),
                            "ratio", s(t.in, "ratio"), "resolution", s(t.in, "resolution"), "quantity", n(t.in, "quantity", 1),
                            "status", st, "err_msg", "", "time", TIME.format(Instant.ofEpochSecond(t.time)),
                            "results", imageResults(t, st, false));
                }));

            // Video prompt
            case "ai/videoPrompt/getTiktokVideoUrl": {
                List<String> urls = new ArrayList<>();
                Matcher mt = URL.matcher(s(p, "share_text"));
                while (mt.find()) urls.add(mt.group());
                if (urls.isEmpty()) throw new Fail(0, "未找到视频链接");
                return ok(m("video_url", urls));
            }
            case "ai/videoPrompt/submit": {
                if (s(p, "video_url").isBlank()) throw new Fail(111, "参数错误");
                Task t = submit(u, "videoprompt", p, 1, 0);
                return ok(m("video_prompt_uuid", t.uuid, "proxy_task_id", "proxy-" + t.uuid));
            }
            case "ai/videoPrompt/list":
                return ok(page(mine(u, "videoprompt"), p, t -> {
                    String st = look(t);
                    return m("id", t.id, "status", st, "uuid", t.uuid, "video_url", s(t.in, "video_url"), "err_msg", "",
                            "content", st.equals("done") ? videoPrompt(t) : "", "time", TIME.format(Instant.ofEpochSecond(t.time)));
                }));
            case "ai/videoPrompt/detail": {
                Task t = task(u, s(p, "uuid"), "videoprompt");
                String st = look(t);
                return ok(m("id", t.id, "uuid", t.uuid, "proxy_task_id", "proxy-" + t.uuid, "id_user", Integer.parseInt(u.id),
                        "content", st.equals("done") ? videoPrompt(t) : "", "user_video_url", s(t.in, "video_url"), "status", st,
                        "err_msg", "", "add_time", t.time, "update_time", t.time, "is_deduct_points", 1, "points", 1));
            }
            case "ai/videoPrompt/delete":
                tasks.remove(task(u, s(p, "uuid"), "videoprompt").uuid);
                return m("code", 1, "msg", "删除成功", "data", List.of()); // the app shows this message
            default:
                return null;
        }
    }

    private static Map<String, Object> ok(Object data) { return m("code", 1, "msg", "success", "data", data); }

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String s(JsonObject p, String key) {
        JsonElement e = p.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int n(JsonObject p, String key, int def) {
        try { return (int) Double.parseDouble(s(p, key)); } catch (NumberFormatException e) { return def; }
    }

    /** A JSON array's strings, or a single non-blank string as a one-element list. */
    private static List<String> list(JsonObject p, String key) {
        JsonElement e = p.get(key);
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        else if (!s(p, key).isBlank()) out.add(s(p, key));
        return out;
    }

    /** Compares ids given as numbers or strings: 1, 1.0 and "1" are the same key. */
    private static String key(Object v) {
        if (v instanceof JsonElement) v = ((JsonElement) v).isJsonPrimitive() ? ((JsonElement) v).getAsString() : null;
        if (v == null) return "";
        String t = String.valueOf(v).trim();
        return t.matches("-?\\d+\\.0+") ? t.substring(0, t.indexOf('.')) : t;
    }

    private String newId() { return UUID.randomUUID().toString().replace("-", ""); }

    private static int cost(JsonObject p) {
        return Math.max(1, n(p, "quantity", n(p, "count", 1)));
    }

    // endregion

    // region users

    private User newUser(String loginType) {
        User n = new User();
        n.id = String.valueOf(10001 + users.size());
        n.nick = "用户" + n.id;
        n.loginType = loginType;
        n.points = startingPoints;
        n.created = TIME.format(Instant.now());
        users.add(n);
        log("user " + n.id + " created (" + loginType + ")");
        return n;
    }

    private String login(User n) {
        String t = newId();
        tokens.put(t, n);
        return t;
    }

    private void checkSms(String mobile, String code) {
        if (mobile.isBlank() || code.isBlank() || !code.equals(smsCodes.get(mobile))) throw new Fail(0, "验证码错误");
        smsCodes.remove(mobile);
    }

    private Map<String, Object> userInfo(User n, String token) {
        return m("userId", n.id, "nick", n.nick, "heading", n.heading, "sex", 0, "vip", 0, "isVip", "0", "expTime", "",
                "token", token, "loginType", n.loginType, "bindType", n.bindType,
                "isbind", n.phone.isEmpty() && n.openid.isEmpty() ? "0" : "1",
                "loginName", n.phone.isEmpty() ? n.nick : n.phone, "vipStatus", "0", "points", n.points, "phone", n.phone,
                "createtime", n.created);
    }

    private Object bind(User n, JsonObject p) {
        if (n == null) throw new Fail(201, "用户token失效");
        switch (s(p, "type")) {
            case "2": {
                String mobile = s(p, "mobile");
                checkSms(mobile, s(p, "code"));
                if (users.stream().anyMatch(x -> x != n && x.phone.equals(mobile))) throw new Fail(0, "该手机号已绑定其他账号");
                n.phone = mobile;
                break;
            }
            case "1": {
                String openid = s(p, "openid");
                if (openid.isBlank()) throw new Fail(111, "参数错误");
                if (users.stream().anyMatch(x -> x != n && x.openid.equals(openid))) throw new Fail(0, "该微信已绑定其他账号");
                n.openid = openid;
                if (!s(p, "nick").isBlank()) n.nick = s(p, "nick");
                if (!s(p, "head").isBlank()) n.heading = s(p, "head");
                break;
            }
            default:
                throw new Fail(111, "参数错误");
        }
        n.bindType = s(p, "type");
        log("user " + n.id + " bound type " + n.bindType);
        return List.of();
    }

    // endregion

    // region payment (billing stand-in: orders are created, never paid)

    private Map<String, Object> createOrder(User u, JsonObject p) {
        String vid = key(p.get("vid")), type = s(p, "type"), mode = s(p, "mode").isBlank() ? "app" : s(p, "mode");
        Map<String, Object> plan = plans.stream().filter(x -> key(x.get("id")).equals(vid)).findFirst()
                .orElseThrow(() -> new Fail(0, "套餐不存在"));
        if (!type.equals("1") && !type.equals("2")) throw new Fail(0, "不支持的支付方式");
        String sn = "SN" + System.currentTimeMillis() + (++seq);
        orders.put(sn, u);
        String price = key(plan.get("price")), now = String.valueOf(Instant.now().getEpochSecond());
        Object data;
        if (mode.equals("web")) data = base + P + "pay/web?orderSn=" + sn;
        else if (type.equals("1")) data = m("appid", "stub-app", "partnerid", "stub-partner", "prepayid", sn, "package", "Sign=WXPay",
                "noncestr", md5(sn).substring(0, 16), "timestamp", now, "sign", md5(sn + now));
        else data = "app_id=stub-app&method=alipay.trade.app.pay&out_trade_no=" + sn + "&total_amount=" + price + "&sign=" + md5(sn);
        log("order " + sn + " created for user " + u.id + " plan " + vid + " type " + type + " mode " + mode);
        return m("orderSn", sn, "data", data, "mode", mode);
    }

    private String vipPage() {
        StringBuilder b = new StringBuilder("<h3>开通会员</h3>");
        if (plans.isEmpty()) b.append("<p>暂无套餐</p>");
        for (Map<String, Object> plan : plans) {
            String id = esc(key(plan.get("id")));
            b.append("<div><p>").append(esc(String.valueOf(plan.get("name")))).append(" ￥").append(esc(key(plan.get("price")))).append("</p>")
                    .append("<button onclick=\"window.app.recharge('").append(id).append("','1')\">微信支付</button>")
                    .append("<button onclick=\"window.app.recharge('").append(id).append("','2')\">支付宝支付</button>")
                    .append("<button onclick=\"window.app.recharge_web('").append(id).append("','2')\">网页支付</button></div>");
        }
        return b.append("<button id=\"close\" onclick=\"window.app.close('0')\">关闭</button>").toString();
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private String updateName() { return "update-" + latestName.replaceAll("[^A-Za-z0-9._-]", "_") + ".apk"; }

    // endregion

    // region tasks

    private Task submit(User u, String kind, JsonObject in, int cost, int category) { return submit(u, kind, in, cost, category, newId()); }

    private Task submit(User u, String kind, JsonObject in, int cost, int category, String uuid) {
        if (u.points < cost) throw new Fail(421, "点数不足");
        u.points -= cost;
        Task t = new Task();
        t.id = ++seq; t.uuid = uuid; t.kind = kind; t.owner = u; t.in = in.deepCopy(); t.category = category;
        t.time = Instant.now().getEpochSecond();
        tasks.put(uuid, t);
        log("task " + kind + " " + uuid + " submitted by user " + u.id + ", " + cost + " point(s) spent, " + u.points + " left");
        return t;
    }

    private Task task(User u, String uuid, String kind) {
        Task t = tasks.get(uuid);
        if (t == null || t.owner != u || !t.kind.equals(kind)) throw new Fail(0, "任务不存在");
        return t;
    }

    /** Newest first. */
    private List<Task> mine(User u, String kind) {
        List<Task> out = tasks.values().stream().filter(t -> t.owner == u && t.kind.equals(kind)).collect(Collectors.toList());
        Collections.reverse(out);
        return out;
    }

    /** The first look at a task answers processing, every later one done. */
    private static String look(Task t) { return t.looks++ < 1 ? "processing" : "done"; }

    private static <T> Map<String, Object> page(List<T> all, JsonObject p, Function<T, Object> f) {
        int page = Math.max(1, n(p, "page", 1)), size = Math.max(1, n(p, "page_num", 20));
        int from = Math.min(all.size(), (page - 1) * size), to = Math.min(all.size(), from + size);
        return m("list", all.subList(from, to).stream().map(f).collect(Collectors.toList()), "page", page, "page_num", size,
                "count", all.size(), "has_next", to < all.size() ? 1 : 0);
    }

    /** The task's inputs without the ids the app reserved, so equal inputs give equal results. */
    private static String seed(Task t) {
        JsonObject c = t.in.deepCopy();
        c.remove("uuid");
        c.remove("group_id");
        return t.kind + c;
    }

    private String render(String rgb, String seed) { return base + P + "render/" + rgb + "/" + md5(seed).substring(0, 12) + ".png"; }

    private static String colour(String seed) { return md5(seed).substring(0, 6).toUpperCase(Locale.ROOT); }

    private String resultVideo(Task t) {
        if (t.category == 2) return String.valueOf(t.template.get("video_url"));
        if (t.category == 1) return s(t.in, "video_url");
        return render(colour(seed(t)), seed(t)); // commerce video: a still frame from its inputs
    }

    private Map<String, Object> flowItem(Task t, String st) {
        boolean done = st.equals("done");
        String result = done ? resultVideo(t) : null;
        Map<String, Object> tpl = t.template == null ? Map.of() : t.template;
        return m("id", t.id, "uuid", t.uuid, "status", st, "stage", done ? "done" : "video", "category", String.valueOf(t.category),
                "id_user", Integer.parseInt(t.owner.id), "template_id", tpl.get("id"),
                "user_image_url", t.category == 1 ? list(t.in, "image_urls").get(0) : s(t.in, "image_url"),
                "user_video_url", t.category == 1 ? s(t.in, "video_url") : null,
                "template_image_url", tpl.get("img_url"), "template_video_url", tpl.get("video_url"),
                "video_prompt", t.category == 3 ? s(t.in, "understand_prompt") : null,
                "video_ratio", s(t.in, "ratio"), "video_resolution", s(t.in, "resolution"), "video_second", n(t.in, "second", 0),
                "result_video_url", result, "video_url", result, "err_msg", "",
                "time", TIME.format(Instant.ofEpochSecond(t.time)), "add_time", t.time, "update_time", t.time);
    }

    private Map<String, Object> replicaItem(Task t, String st) {
        return m("id", t.id, "uuid", t.uuid, "id_user", Integer.parseInt(t.owner.id), "user_video_url", s(t.in, "video_url"),
                "user_image_url", list(t.in, "image_url"), "video_prompt", s(t.in, "prompt"), "video_ratio", s(t.in, "ratio"),
                "video_second", n(t.in, "second", 0), "video_resolution", s(t.in, "resolution"),
                "result_video_url", st.equals("done") ? s(t.in, "video_url") : null, "stage", st, "status", st, "err_msg", "",
                "add_time", t.time, "update_time", t.time, "is_chat_box_show", 1);
    }

    private String flatlayImage(Task t) {
        String bg = s(t.in, "background_color").replace("#", "");
        return render(bg.matches("[0-9a-fA-F]{6}") ? bg.toUpperCase(Locale.ROOT) : colour(seed(t)), seed(t));
    }

    /** A batch's row: processing while any image is, else failed if any image failed, else done. */
    private Map<String, Object> flatlayBatch(List<Task> batch) {
        Task first = batch.get(0);
        List<String> inputs = new ArrayList<>();
        List<Map<String, Object>> results = new ArrayList<>();
        Set<String> states = new HashSet<>();
        for (Task t : batch) {
            String st = look(t);
            // The result is drawn from the product image: a file that is no image can't be laid flat.
            if (st.equals("done") && !isImage(s(t.in, "image_url"))) st = "failed";
            states.add(st);
            inputs.add(s(t.in, "image_url"));
            if (st.equals("done")) results.add(m("status", st, "result_image_url", flatlayImage(t)));
        }
        String status = states.contains("processing") ? "processing" : states.contains("failed") ? "failed" : "done";
        return m("id", first.id, "uuid", first.group, "group_id", first.group, "count", batch.size(), "ratio", s(first.in, "ratio"),
                "resolution", s(first.in, "resolution"), "background_color", s(first.in, "background_color"), "status", status,
                "err_msg", status.equals("failed") ? "商品图片无法识别" : "", "time", TIME.format(Instant.ofEpochSecond(first.time)),
                "input_image_urls", inputs, "result_image_urls", results);
    }

    /** PNG, JPEG, GIF or WebP by its first bytes, for a file uploaded here; a URL elsewhere is taken as it is. */
    private boolean isImage(String url) {
        if (!url.startsWith(base + P + "files/")) return true;
        byte[] f = files.get(url.substring((base + P + "files/").length()));
        if (f == null || f.length < 12) return false;
        String head = new String(f, 0, 12, StandardCharsets.ISO_8859_1);
        return head.startsWith("\u0089PNG") || head.startsWith("\u00ff\u00d8\u00ff") || head.startsWith("GIF8")
                || head.startsWith("RIFF") && head.startsWith("WEBP", 8);
    }

    private List<String> ecommerceImages(Task t) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < Math.max(1, n(t.in, "quantity", 1)); i++) out.add(render(colour(seed(t) + i), seed(t) + i));
        return out;
    }

    /** The product images come as image_url, or as wbg_image_urls when no white background is asked for. */
    private static List<String> productImages(JsonObject in) {
        List<String> out = list(in, "image_url");
        return out.isEmpty() ? list(in, "wbg_image_urls") : out;
    }

    /** Generation fails once it reaches a product image uploaded here whose bytes are no picture. */
    private String ecommerceStatus(Task t, String look) {
        if (!look.equals("done")) return look;
        for (String url : productImages(t.in)) {
            if (!isImage(url)) return "failed";
        }
        return look;
    }

    private List<Map<String, Object>> imageResults(Task t, String st, boolean withGroup) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < Math.max(1, n(t.in, "quantity", 1)); i++) {
            out.add(m("id", withGroup ? t.id * 100 + i : null, "group_id", withGroup ? t.group : null, "uuid", t.uuid + "-" + (i + 1),
                    "status", st, "url", st.equals("done") ? render(colour(seed(t) + i), seed(t) + i) : null));
        }
        return out;
    }

    private static String videoPrompt(Task t) { return "视频提示词：" + lastSegment(s(t.in, "video_url")); }

    private static String lastSegment(String url) {
        String u = url.replaceAll("[?#].*$", "").replaceAll("/+$", "");
        return u.substring(u.lastIndexOf('/') + 1);
    }

    // endregion

    // region helpers

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int rgb, int w, int h) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16 & 255); raw.write(rgb >> 8 & 255); raw.write(rgb & 255); }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) { d.write(raw.toByteArray()); }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // endregion
}
