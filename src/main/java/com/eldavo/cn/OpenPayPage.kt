/*
 * Routes a payment to a screen chosen by pay type and by the form of payData.
 */
package com.eldavo.cn

import android.content.Intent
import android.net.Uri

import com.eldavo.cn.Utils.AppPreferencesHelper

internal fun WebActivity.openPayPage(payType: String, payData: String, sp: AppPreferencesHelper) {
    when {
        // This case is checked first, so pay type "2" always opens the in-app web pay screen,
        // whatever payData holds.
        payType == "2" ->
            WebPayActivity.start(this, payData)

        // The system opens this URL through ACTION_VIEW. runCatching swallows any failure, such as
        // no app handling it, so nothing happens then.
        payData.startsWith("weixin://wap/pay?") ->
            runCatching {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(payData)))
            }

        payData.startsWith("https://wx.tenpay.com") -> {
            // Stored pay base, or the default one when nothing is stored
            val base =
                sp.getForeverValue("PAY_CONFIG_BASE").ifEmpty { "https://api.service.example/" }
            WebPayActivity.start(this, payData, base)
        }

        else ->
            WebPayActivity.start(this, payData)
    }
}
