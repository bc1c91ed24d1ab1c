// Stand-in for the ad-attribution SDK (com.cqaz.adstatistics, not served by any registry here).
// An ad service is not rebuilt: init only records that it was called.
package com.cqaz.adstatistics;

import android.content.Context;

public final class FengliAdSDK {
    private static final FengliAdSDK INSTANCE = new FengliAdSDK();
    private boolean initialized;

    private FengliAdSDK() {
    }

    public static FengliAdSDK getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appKey, String channel, String oaid, String androidId, Object extra) {
        initialized = true;
    }
}
