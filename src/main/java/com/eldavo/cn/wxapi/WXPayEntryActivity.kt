/*
 * Receives WeChat's payment reply: the launching intent is dispatched through the shared api,
 * PayResp results go to WechatPayCallback, and the activity finishes after any response.
 */
package com.eldavo.cn.wxapi

import android.app.Activity
import android.os.Bundle
import com.eldavo.cn.wechat.WechatManager
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With a null api, onResp never runs and nothing finishes this activity.
        WechatManager.api?.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp) {
        if (resp is PayResp) WechatPayCallback.onPayResult(resp)
        finish()
    }
}
