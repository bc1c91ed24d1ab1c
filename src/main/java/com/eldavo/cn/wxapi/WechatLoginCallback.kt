/*
 * Holds one pending login listener and delivers the authorization result to it once, as the code
 * on success or as a failure otherwise.
 */
package com.eldavo.cn.wxapi

import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth

object WechatLoginCallback {
    private var pending: ((Result<String>) -> Unit)? = null

    fun register(callback: (Result<String>) -> Unit) {
        pending = callback
    }

    fun onAuthResult(resp: SendAuth.Resp) {
        val cb = pending ?: return
        // The listener is cleared before it is called, so a second response finds no listener and
        // is ignored.
        pending = null
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> cb(Result.success(resp.code))
            BaseResp.ErrCode.ERR_USER_CANCEL -> cb(Result.failure(Exception("用户取消微信授权")))
            else -> cb(Result.failure(Exception("微信授权失败: ${resp.errStr}")))
        }
    }
}
