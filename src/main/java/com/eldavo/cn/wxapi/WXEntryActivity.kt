/*
 * Receives WeChat's reply to a login request: onCreate passes the launching intent to the shared
 * api, which calls back onResp, and sign-in responses are forwarded to WechatLoginCallback.
 */
package com.eldavo.cn.wxapi

import android.app.Activity
import android.os.Bundle
import com.eldavo.cn.wechat.WechatManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null api nothing is dispatched and the activity stays open.
        WechatManager.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is SendAuth.Resp) WechatLoginCallback.onAuthResult(resp)
        finish()
    }
}
