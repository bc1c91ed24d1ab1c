/*
 * Shows the signed-in user's profile rows from stored user info and lets the user bind a phone or
 * WeChat, or log out. The user is read once from the preferences helper into Compose state. A
 * successful WeChat bind replaces that state, which recomputes the bound flags and relabels the
 * rows. Binding WeChat registers a result callback with WechatLoginCallback before starting WeChat
 * login, and the returned code goes to bindWechatAccount in a coroutine. Log out passes
 * onLogoutNavigateLanhu to BootstrapSessionFlow.requestLogout as its first callback and an error
 * toast as its second.
 */
package com.eldavo.cn

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.startup.BootstrapSessionFlow
import com.eldavo.cn.wechat.WechatManager
import com.eldavo.cn.wxapi.WechatLoginCallback
import kotlinx.coroutines.launch

/**
 * Account detail: nick, id, phone and WeChat binding, registration time, and log out. An unbound
 * phone opens the bind-phone page; an unbound WeChat asks WeChat for a code and binds it here.
 * Log out ends the session on the server, then hands on to onLogoutNavigateLanhu.
 */
@Composable
fun UserProfileDetailScreen(
    onBackClick: () -> Unit,
    onLogoutNavigateLanhu: () -> Unit,
    onBindPhone: () -> Unit,
) {
    val context = LocalContext.current
    val owner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    // remember keeps the value read on first composition. Later changes to the stored user info
    // show only when this state is set again, as the WeChat bind does.
    var user by remember { mutableStateOf(AppContext.getInstance().getSPHelper().getUserInfoBean()) }
    // A phone counts as bound when it is non-blank; WeChat counts as bound only when bindType is
    // exactly "1".
    val phoneBound = !user.phone.isNullOrBlank()
    val wechatBound = user.bindType == "1"

    Column(Modifier.fillMaxSize()) {
        SimpleScaffoldTopBar("个人信息", onBackClick)
        Column(
            Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White),
        ) {
            DetailRow(null, "昵称", user.nick.orEmpty())
            HorizontalDivider(color = Color(0xFFF3F4F6))
            DetailRow(null, "用户ID", user.userId.orEmpty())
            HorizontalDivider(color = Color(0xFFF3F4F6))
            // A bound phone shows the number with no click action; an unbound one shows the bind
            // prompt and opens onBindPhone.
            DetailRow(R.mipmap.ic_bind_phone, "手机号", if (phoneBound) user.phone.orEmpty() else "去绑定 ›",
                onClick = if (phoneBound) null else onBindPhone)
            HorizontalDivider(color = Color(0xFFF3F4F6))
            // A bound WeChat row has no click action. The inner braces form the click lambda, so
            // each tap registers the callback and then starts login.
            DetailRow(R.mipmap.ic_bind_wechat, "微信", if (wechatBound) "已绑定" else "去绑定 ›",
                onClick = if (wechatBound) null else {
                    {
                        // Registered before WeChat opens, so the code has a receiver when it comes back.
                        WechatLoginCallback.register { result ->
                            result.onSuccess { code ->
                                scope.launch {
                                    // The bound user passed back replaces the state, so the WeChat
                                    // row switches to bound on this screen.
                                    bindWechatAccount(code, owner, { bound ->
                                        user = bound
                                        Toast.makeText(context, "绑定成功", Toast.LENGTH_SHORT).show()
                                    }, context)
                                }
                            }.onFailure {
                                // Shows the error's message, or a generic WeChat authorization
                                // failure text when the message is null.
                                Toast.makeText(context, it.message ?: "微信授权失败", Toast.LENGTH_SHORT).show()
                            }
                        }
                        // Needs the LocalContext to be an Activity, since the context is cast to
                        // one to start the login.
                        WechatManager.login(context as Activity)
                    }
                })
            HorizontalDivider(color = Color(0xFFF3F4F6))
            DetailRow(null, "注册时间", user.createtime.orEmpty())
        }
        // The spacer takes all free height, which pushes the log-out button to the bottom of the
        // screen.
        Spacer(Modifier.weight(1f))
        // The button stays white with red text, and navigation happens only through the callback
        // handed to requestLogout.
        Button(
            onClick = {
                BootstrapSessionFlow.requestLogout(owner, { onLogoutNavigateLanhu() }, {
                    Toast.makeText(context, it.message ?: "退出失败", Toast.LENGTH_SHORT).show()
                })
            },
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(16.dp)
                .height(48.dp),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color.White, contentColor = Color(0xFFEF4444)),
        ) { Text("退出登录", fontSize = 16.sp) }
    }
}

/**
 * One profile row: an optional 20 dp icon, a label that fills the width, and a value. Rows with
 * onClick show their value in blue; other rows show it in grey.
 */
@Composable
private fun DetailRow(icon: Int?, label: String, value: String, onClick: (() -> Unit)? = null) {
    // clickable is added only when there is a click action. It comes before padding, so the whole
    // padded row is the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Image(painterResource(icon), contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(label, modifier = Modifier.weight(1f), color = Color(0xFF111827), fontSize = 15.sp)
        Text(value, color = if (onClick != null) Color(0xFF4E8DD2) else Color(0xFF6B7280), fontSize = 14.sp)
    }
}
