package com.eldavo.cn.Utils;

import android.os.Build;

import com.eldavo.cn.AppContext;
import com.eldavo.cn.network.ApiStatusCode;

import java.util.Collection;
import java.util.Map;

/**
 * Small helpers shared by the Java and Kotlin code: empty checks, the privacy-consent flag,
 * login-expired codes and the device description sent with each request.
 */
public final class UIUtils {
    private static final String KEY_AGREE_XY = "APP_AGREE_XY";

    private UIUtils() {
    }

    public static boolean isEmpty(Object value) {
        if (value == null) return true;
        if (value instanceof CharSequence) return ((CharSequence) value).toString().trim().isEmpty();
        if (value instanceof Collection) return ((Collection<?>) value).isEmpty();
        if (value instanceof Map) return ((Map<?, ?>) value).isEmpty();
        return false;
    }

    /** True for the codes that mean the login has expired (ApiStatusCode's auth codes). */
    public static boolean isNoLogin(int code) {
        return ApiStatusCode.INSTANCE.isAuthCode(code);
    }

    /** Whether the user has agreed to the privacy policy and user agreement. */
    public static boolean isAgreeXY() {
        return AppContext.getInstance().getSPHelper().getForeverValue(KEY_AGREE_XY, false);
    }

    public static void setAgreeXY(boolean agree) {
        AppContext.getInstance().getSPHelper().setForeverValue(KEY_AGREE_XY, agree);
    }

    public static String getUserID() {
        return AppContext.getInstance().getSPHelper().getUserId();
    }

    public static String getDeviceInfoJson() {
        java.util.LinkedHashMap<String, Object> info = new java.util.LinkedHashMap<>();
        info.put("brand", Build.BRAND + "");
        info.put("model", Build.MODEL + "");
        info.put("os", "android");
        info.put("os_version", Build.VERSION.RELEASE + "");
        info.put("sdk_int", Build.VERSION.SDK_INT);
        return JsonUtil.toJson(info);
    }
}
