package com.eldavo.cn.Utils;

import android.content.Context;
import android.provider.Settings;

import com.eldavo.cn.AppContext;

/**
 * The device id sent in the "device" header: the OAID saved at start-up, else ANDROID_ID, kept in
 * the DEVICE_INFO preference.
 */
public final class DevicesIDUtil {
    private static final String KEY = "DEVICE_INFO";

    private DevicesIDUtil() {
    }

    /** Works the id out again from this launch's OAID and stores it. */
    public static String getDeviceIDAllNew(Context context) {
        AppPreferencesHelper sp = AppContext.getInstance().getSPHelper();
        String id = sp.getAppOAID();
        if (UIUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (UIUtils.isEmpty(id)) {
            id = java.util.UUID.randomUUID().toString();
        }
        sp.setForeverValue(KEY, id);
        sp.setDeviceID(id);
        return id;
    }

    /** The stored id, worked out first when there is none. */
    public static String getDeviceIDAll(Context context) {
        String id = AppContext.getInstance().getSPHelper().getForeverValue(KEY);
        return UIUtils.isEmpty(id) ? getDeviceIDAllNew(context) : id;
    }
}
