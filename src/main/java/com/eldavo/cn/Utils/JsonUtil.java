package com.eldavo.cn.Utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The app's Gson setup, and JSON to and from beans. */
public final class JsonUtil {
    public static final GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
    private static final Gson GSON = gsonBuilder.create();

    private JsonUtil() {
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }

    /** Returns null when the text is empty or not JSON of that shape. */
    public static <T> T parseJsonToBean(String json, Class<T> type) {
        if (UIUtils.isEmpty(json)) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
