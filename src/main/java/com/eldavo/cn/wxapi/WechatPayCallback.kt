/*
 * Keeps one pending payment listener and reports the outcome to it once, separating success, user
 * cancellation and other errors.
 */
package com.eldavo.cn.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp

object WechatPayCallback {
    private var pending: ((Result<Unit>) -> Unit)? = null

    fun register(callback: (Result<Unit>) -> Unit) {
        // A new registration replaces the previous listener, which is then never called.
        pending = callback
    }

    fun onPayResult(resp: PayResp) {
        val cb = pending ?: return
        pending = null
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> cb(Result.success(Unit))
            BaseResp.ErrCode.ERR_USER_CANCEL -> cb(Result.failure(Exception("用户取消支付")))
            else -> cb(Result.failure(Exception("支付失败: ${resp.errStr}")))
        }
    }
}
