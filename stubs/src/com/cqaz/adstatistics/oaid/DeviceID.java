// Stand-in for the ad-attribution SDK's OAID reader (com.cqaz.adstatistics, not served here).
// The OAID comes from a phone maker's device service, which this host has none of, so the
// getter always hears the error (the app then falls back to ANDROID_ID).
package com.cqaz.adstatistics.oaid;

import android.content.Context;

public final class DeviceID {
    private DeviceID() {
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID provider on this device"));
    }
}
