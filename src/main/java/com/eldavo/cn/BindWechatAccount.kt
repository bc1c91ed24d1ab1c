package com.eldavo.cn

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.LifecycleOwner
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.startup.BootstrapSessionFlow
import com.eldavo.cn.wechat.WechatManager
import kotlinx.coroutines.CancellationException

internal suspend fun bindWechatAccount(
    code: String,
    owner: LifecycleOwner,
    onBindWechat: (UserInfoBean) -> Unit,
    context: Context
) {
    // The bind request is sent only if the code exchange succeeds. Each failure path but a
    // cancellation shows a toast, with a fixed text when the error has no message.
    runCatching { WechatManager.fetchUserInfo(code) }
        .onSuccess { (openid, nick, head) ->
            BootstrapSessionFlow.requestBindWechat(
                lifecycleOwner = owner,
                openid = openid,
                nick = nick,
                head = head,
                onSuccess = onBindWechat,
                onError = {
                    Toast.makeText(context, it.message ?: "绑定失败", Toast.LENGTH_SHORT).show()
                }
            )
        }
        .onFailure { error ->
            if (error is CancellationException) throw error
            Toast.makeText(context, error.message ?: "微信授权失败", Toast.LENGTH_SHORT).show()
        }
}
