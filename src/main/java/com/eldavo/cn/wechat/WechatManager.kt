/*
 * Wraps the WeChat Open SDK for sign-in, profile lookup and payment through one shared IWXAPI
 * handle. init must run first; until then login and pay do nothing and isInstalled returns false.
 * The results of login and pay come back later through the wxapi entry activities, not as return
 * values of these calls.
 */
package com.eldavo.cn.wechat

import android.app.Activity
import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.net.URL

object WechatManager {
    const val APP_ID = "YOUR_WECHAT_APP_ID"
    private const val APP_SECRET = "YOUR_WECHAT_APP_SECRET"

    /**
     * Only init assigns it; the entry activities read it to dispatch incoming intents.
     */
    var api: IWXAPI? = null
        private set

    fun init(context: Context) {
        // The application context keeps this singleton from holding on to an Activity.
        api = WXAPIFactory.createWXAPI(context.applicationContext, APP_ID, true)
        api?.registerApp(APP_ID)
    }

    fun isInstalled(): Boolean = api?.isWXAppInstalled == true

    fun login(activity: Activity) {
        val req = SendAuth.Req().apply {
            scope = "snsapi_userinfo"
            // The timestamp gives each request a distinct state value.
            state = "wechat_login_${System.currentTimeMillis()}"
        }
        api?.sendReq(req)
    }

    // Exchanges the auth code for an access token, then loads the user's profile: (openid, nickname, avatar url).
    suspend fun fetchUserInfo(code: String): Triple<String, String, String> =
        withContext(Dispatchers.IO) {
            val tokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token" +
                "?appid=${APP_ID}&secret=${APP_SECRET}" +
                "&code=${code}&grant_type=authorization_code"
            val tokenJson = JSONObject(URL(tokenUrl).readText())
            // getString throws JSONException if the reply lacks this key, and that exception
            // propagates out of fetchUserInfo.
            val accessToken = tokenJson.getString("access_token")
            val openId = tokenJson.getString("openid")

            val userUrl = "https://api.weixin.qq.com/sns/userinfo" +
                "?access_token=${accessToken}&openid=${openId}&lang=zh_CN"
            val userJson = JSONObject(URL(userUrl).readText())
            Triple(
                openId,
                userJson.optString("nickname", ""),
                userJson.optString("headimgurl", "")
            )
        }

    fun pay(
        appId: String,
        partnerId: String,
        prepayId: String,
        packageValue: String,
        nonceStr: String,
        timeStamp: String,
        sign: String
    ) {
        // Each field is passed through unchanged, so the caller must supply the complete signed
        // parameter set.
        val req = PayReq().apply {
            this.appId = appId
            this.partnerId = partnerId
            this.prepayId = prepayId
            this.packageValue = packageValue
            this.nonceStr = nonceStr
            this.timeStamp = timeStamp
            this.sign = sign
        }
        api?.sendReq(req)
    }
}
