/*
 * Serializes a fixed set of install facts into one JSON string: device id from the app context,
 * OAID and channel from the shared preferences helper, and the version name from the installed
 * package.
 */
package com.eldavo.cn.network

import com.blankj.utilcode.util.AppUtils
import com.eldavo.cn.AppContext
import com.eldavo.cn.Utils.DevicesIDUtil
import com.eldavo.cn.Utils.JsonUtil

/** The cgi_token that get_auth takes: this install's device, channel and version, as JSON. */
object AuthCgiTokenBuilder {
    fun buildCgiTokenJson(): String {
        val sp = AppContext.getInstance().getSPHelper()
        // linkedMapOf keeps the keys in the order written; version becomes an empty string when no
        // name is found; timestamp is whole seconds, so 12345 ms becomes 12.
        return JsonUtil.toJson(
            linkedMapOf(
                "device" to DevicesIDUtil.getDeviceIDAll(AppContext.getInstance().context),
                "oaid" to sp.appOAID,
                "channel" to sp.getForeverValue("APP_CHANNEL"),
                "version" to AppUtils.getAppVersionName().orEmpty(),
                "timestamp" to System.currentTimeMillis() / 1000,
            )
        )
    }
}
