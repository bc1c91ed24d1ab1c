/*
 * Renders a phone-number login screen that also serves as the bind-phone screen, and hands each
 * request to BootstrapSessionFlow. Field edits update saved state. The "send code" link checks the
 * number, may first open a captcha dialog, and then sends an SMS request with a hashed signature;
 * the callback from that request starts a 60-second countdown. The main button checks the inputs
 * and either logs in or binds, based on isBindMode. In login mode a bottom section offers guest
 * and WeChat login, and both are blocked until the agreement checkbox is ticked.
 */
package com.eldavo.cn

import android.app.Activity
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.Utils.MD5Util
import com.eldavo.cn.startup.BootstrapSessionFlow
import com.eldavo.cn.ui.CaptchaWebViewDialog
import com.eldavo.cn.wechat.WechatManager
import com.eldavo.cn.wxapi.WechatLoginCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Builds the whole screen from local state, so callers supply only callbacks and mode flags.
 * isBindMode changes the headline, the button label and the request sent, and it hides the bottom
 * login section. showTitleBar defaults to isBindMode, so bind mode shows the back arrow unless the
 * caller turns it off. Each success path (SMS login, bind, guest, WeChat) reports back only
 * through onLoginSuccess, so navigation after login belongs to the caller.
 */
@Composable
fun LanhuDesignDetachScreen(
    onBack: () -> Unit,
    onPrivacyClick: () -> Unit = {},
    onUserAgreementClick: () -> Unit = {},
    /** 为 true 时隐藏"更多登录方式"中的游客登录入口。 */
    hideGuestLogin: Boolean = false,
    /** 绑定手机号专用：显示返回箭头、隐藏更多登录方式区域，标题改为绑定文案。 */
    isBindMode: Boolean = false,
    /** 显示带返回箭头的顶栏（绑定模式默认显示）。 */
    showTitleBar: Boolean = isBindMode,
    onLoginSuccess: () -> Unit = {},
) {
    // phone, smsCode and agreed use rememberSaveable, so they survive rotation and process
    // recreation; the countdown, the dialog flag and the error texts use plain remember and reset
    // instead.
    var phone by rememberSaveable { mutableStateOf("") }
    var smsCode by rememberSaveable { mutableStateOf("") }
    var agreed by rememberSaveable { mutableStateOf(false) }
    // A value of 0 means no countdown is running, and the "send code" link is shown only then.
    var secondsLeft by remember { mutableIntStateOf(0) }
    var showCaptchaDialog by remember { mutableStateOf(false) }
    // An empty string means no error line is drawn. Editing the matching field clears it again.
    var phoneError by remember { mutableStateOf("") }
    var codeError by remember { mutableStateOf("") }
    // Only the length is checked here, because the phone field's filter already removes
    // non-digits. For example "1380013" gives false, and any 11 digits give true.
    val phoneValid = phone.length == 11
    val scroll = rememberScrollState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // This lifecycle owner is passed to every BootstrapSessionFlow request on this screen.
    val owner = androidx.compose.ui.platform.LocalLifecycleOwner.current
    // Read once while the screen stays in composition. A blank or missing yzm value turns the
    // captcha step off for the whole session of this screen.
    val captchaUrl = remember {
        AppContext.getInstance().getSPHelper().getSysConfigBean()?.yzm.orEmpty()
    }

    // Requests the SMS with the captcha token, or with none when no captcha URL is configured.
    val sendSms = { token: String ->
        // 短信签名：手机号首位 + 盐 + 其余位，三次 MD5
        val sign = MD5Util.MD5(MD5Util.MD5(MD5Util.MD5(phone.substring(0, 1) + "YOUR_SMS_SIGN_SALT" + phone.substring(1))))
        BootstrapSessionFlow.requestSendSms(owner, phone, token, sign, {
            // When BootstrapSessionFlow calls the callback, the countdown runs in the
            // composition's scope. It is cancelled when the screen leaves composition, and
            // secondsLeft is not saved, so after rotation the send link comes back at once.
            scope.launch {
                // Sets 60, 59 … 1, with a one-second pause after each value, so the resend label
                // counts down for about 60 seconds.
                for (i in 60 downTo 1) {
                    secondsLeft = i
                    delay(1000)
                }
                // Resetting to 0 hides the countdown label and shows the send link again.
                secondsLeft = 0
            }
        })
    }
    // The dialog shows only when a captcha URL is configured and the send link set the flag. With
    // a blank URL the send link requests the SMS at once.
    if (captchaUrl.isNotBlank() && showCaptchaDialog) {
        // A successful captcha closes the dialog and sends the SMS with the returned token.
        // Dismissing only closes the dialog, and no SMS is requested.
        CaptchaWebViewDialog(
            url = captchaUrl,
            onSuccess = { token ->
                showCaptchaDialog = false
                sendSms(token)
            },
            onDismiss = { showCaptchaDialog = false }
        )
    }

    // Colours are shared by the texts, placeholders, links, button and dividers below.
    val colorText = Color(0xFF333333)
    val colorHint = Color(0xFFAAAAAA)
    val colorLink = Color(0xFF4E8DD2)
    val colorButton = Color(0xFF111828)
    val colorDivider = Color(0xFFEEEEEE)
    val colorAgree = Color(0xFF777777)

    // Built once and kept. The "privacy" and "user" annotations cover only the two bracketed
    // titles, and the click handler looks them up by character offset.
    val agreementAnnotated = remember {
        buildAnnotatedString {
            withStyle(SpanStyle(color = colorAgree)) { append("阅读并同意") }
            pushStringAnnotation(tag = "privacy", annotation = "privacy")
            withStyle(SpanStyle(color = colorLink)) { append("《隐私协议》") }
            pop()
            withStyle(SpanStyle(color = colorAgree)) { append("和") }
            pushStringAnnotation(tag = "user", annotation = "user")
            withStyle(SpanStyle(color = colorLink)) { append("《用户协议》") }
            pop()
        }
    }

    // The outer column splits the height. The scrolling form takes all the space left over through
    // weight(1f), and the bottom login section stays pinned under it.
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        // Only this inner part scrolls, so on short screens or with the keyboard open the form can
        // move while the bottom section stays put.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(scroll),
        ) {
            // Stacks the background artwork and the form in one Box, so the form is drawn on top
            // of the image, not below it.
            Box(modifier = Modifier.fillMaxWidth()) {
                // 背景图按原始宽高比铺满宽度，尺寸未知时回退默认比例
                val bgPainter = painterResource(R.mipmap.bg_login_artboard)
                // Uses the drawable's own size to keep the art from being stretched. For example,
                // a 1200×600 image gives a ratio of 2, so on a 360dp-wide screen it is drawn 180dp
                // tall.
                val intrinsic = bgPainter.intrinsicSize
                val ratio = if (intrinsic.isSpecifiedAndFinite()) intrinsic.width / intrinsic.height else 1.1630435f
                Image(
                    painter = bgPainter,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(ratio)
                        .align(Alignment.TopCenter),
                    alignment = Alignment.TopCenter,
                    contentScale = ContentScale.FillWidth,
                )

                // The form is aligned to the top of the Box and padded below the status bar, so it
                // starts at the same top edge as the background image.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopStart)
                        .statusBarsPadding()
                        .padding(horizontal = 48.dp),
                ) {
                    // 顶栏
                    if (showTitleBar) {
                        // The 36dp circular box gives the 32dp back icon a larger, round touch
                        // area that calls onBack.
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .clickable(onClick = onBack),
                                contentAlignment = Alignment.Center,
                            ) {
                                Image(
                                    painter = painterResource(R.mipmap.icon_login_back),
                                    contentDescription = "返回",
                                    modifier = Modifier.size(32.dp),
                                    contentScale = ContentScale.Fit,
                                )
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(58.dp))

                    Text("Hi,", style = TextStyle(color = colorText, fontSize = 28.sp, fontWeight = FontWeight.SemiBold, lineHeight = 36.sp))
                    // Bind mode replaces the welcome title and the auto-registration hint with a
                    // single prompt to bind a phone number.
                    if (isBindMode) {
                        Spacer(modifier = Modifier.height(2.dp))
                        Text("防止数据丢失请绑定手机号", style = TextStyle(color = colorText, fontSize = 24.sp, fontWeight = FontWeight.SemiBold, lineHeight = 34.sp))
                    } else {
                        Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                            Text("欢迎使用秒创AI", style = TextStyle(color = colorText, fontSize = 28.sp, fontWeight = FontWeight.SemiBold, lineHeight = 36.sp))
                            Spacer(modifier = Modifier.width(4.dp))
                            Image(
                                painter = painterResource(R.mipmap.pic_login_qq_hint),
                                contentDescription = null,
                                modifier = Modifier.size(12.dp),
                                contentScale = ContentScale.Fit,
                            )
                        }
                        Spacer(modifier = Modifier.height(4.dp))
                        Text("未注册手机号验证通过后将自动注册", style = TextStyle(color = colorHint, fontSize = 12.sp, lineHeight = 18.sp))
                    }

                    Spacer(modifier = Modifier.height(40.dp))

                    // 手机号输入
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Text("+86", style = TextStyle(color = colorText, fontSize = 16.sp, fontWeight = FontWeight.Medium))
                        Spacer(modifier = Modifier.width(16.dp))
                        // Each edit keeps only digits and cuts the result to 11 characters. A
                        // pasted "138-0013-8000-9" becomes "13800138000". Any pending phone error
                        // is cleared on each change.
                        BasicTextField(
                            value = phone,
                            onValueChange = {
                                val filtered = it.filter { ch -> ch.isDigit() }
                                phone = filtered.take(11)
                                phoneError = ""
                            },
                            modifier = Modifier.weight(1f),
                            textStyle = TextStyle(color = colorText, fontSize = 16.sp, lineHeight = 20.sp),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                            singleLine = true,
                            decorationBox = { inner ->
                                Box(contentAlignment = Alignment.CenterStart) {
                                    // The placeholder is drawn under the inner field only while
                                    // the value is empty, so it disappears as soon as the first
                                    // digit is typed.
                                    if (phone.isEmpty()) {
                                        Text("请输入手机号", color = colorHint, fontSize = 16.sp)
                                    }
                                    inner()
                                }
                            },
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE5E5E5)))
                    // Shows the message set by the send link or the login button when the number
                    // is empty or too short.
                    if (phoneError.isNotEmpty()) {
                        Text(phoneError, color = Color(0xFFEF4444), fontSize = 12.sp)
                    }

                    Spacer(modifier = Modifier.height(12.dp))

                    // 倒计时 + 验证码输入
                    if (secondsLeft > 0) {
                        // Shown only while secondsLeft is above 0. Each second the countdown
                        // writes a new value, which recomposes this label.
                        Text(
                            text = "重新发送($secondsLeft)",
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.End,
                            style = TextStyle(color = colorHint, fontSize = 12.sp),
                        )
                        Spacer(modifier = Modifier.height(8.dp))
                    } else {
                        Spacer(modifier = Modifier.height(18.dp))
                    }

                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        Image(
                            painter = painterResource(R.mipmap.icon_login_vericode),
                            contentDescription = "验证码",
                            modifier = Modifier.size(24.dp),
                            contentScale = ContentScale.Fit,
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        // Accepts digits only, up to 8 characters. As with the phone field, an
                        // edit clears the code error.
                        BasicTextField(
                            value = smsCode,
                            onValueChange = {
                                val filtered = it.filter { ch -> ch.isDigit() }
                                smsCode = filtered.take(8)
                                codeError = ""
                            },
                            modifier = Modifier.weight(1f),
                            textStyle = TextStyle(color = colorText, fontSize = 16.sp, lineHeight = 20.sp),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                            singleLine = true,
                            decorationBox = { inner ->
                                Box(contentAlignment = Alignment.CenterStart) {
                                    if (smsCode.isEmpty()) {
                                        Text("请输入验证码", color = colorHint, fontSize = 16.sp)
                                    }
                                    inner()
                                }
                            },
                        )
                        // Hiding the link during the countdown is what stops a second SMS request
                        // before the 60 seconds have passed.
                        if (secondsLeft == 0) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Text(
                                text = "发送验证码",
                                modifier = Modifier.clickable {
                                    // The checks run in order, empty first and then length, so an
                                    // empty field shows "请输入手机号", not the format message.
                                    if (phone.isEmpty()) { phoneError = "请输入手机号"; return@clickable }
                                    if (!phoneValid) { phoneError = "手机号格式不正确"; return@clickable }
                                    // With no captcha URL the SMS is requested at once with an
                                    // empty token. Otherwise the dialog is opened, and its success
                                    // callback sends the request.
                                    if (captchaUrl.isBlank()) sendSms("") else showCaptchaDialog = true
                                },
                                style = TextStyle(color = if (phoneValid) colorLink else colorHint.copy(alpha = 0.45f), fontSize = 16.sp),
                            )
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    Box(modifier = Modifier.fillMaxWidth().height(1.dp).background(Color(0xFFE5E5E5)))
                    if (codeError.isNotEmpty()) {
                        Text(codeError, color = Color(0xFFEF4444), fontSize = 12.sp)
                    }

                    Spacer(modifier = Modifier.height(16.dp))

                    // 协议勾选
                    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
                        // Tapping the icon flips agreed. That value enables the main button and is
                        // checked by the guest and WeChat handlers.
                        Image(
                            painter = painterResource(if (agreed) R.mipmap.icon_login_agree_checked else R.mipmap.icon_login_agree_unchecked),
                            contentDescription = if (agreed) "已同意协议" else "未同意协议",
                            modifier = Modifier.size(20.dp).clickable { agreed = !agreed },
                            contentScale = ContentScale.Fit,
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // getStringAnnotations(offset, offset) returns the annotations that cover
                        // the tapped character. Taps on the plain "阅读并同意" or "和" text match none,
                        // so nothing happens.
                        ClickableText(
                            text = agreementAnnotated,
                            modifier = Modifier.weight(1f),
                            style = TextStyle(fontSize = 12.sp, lineHeight = 16.sp),
                            onClick = { offset ->
                                val anns = agreementAnnotated.getStringAnnotations(offset, offset)
                                anns.firstOrNull { it.tag == "privacy" || it.tag == "user" }?.let {
                                    if (it.tag == "privacy") onPrivacyClick() else if (it.tag == "user") onUserAgreementClick()
                                }
                            },
                        )
                    }

                    Spacer(modifier = Modifier.height(20.dp))

                    // 登录按钮
                    Button(
                        onClick = {
                            if (phone.isEmpty()) { phoneError = "请输入手机号"; return@Button }
                            if (!phoneValid) { phoneError = "手机号格式不正确"; return@Button }
                            if (smsCode.isEmpty()) { codeError = "请输入验证码"; return@Button }
                            if (isBindMode) {
                                // Bind mode sends the number and code to requestBindPhone. On
                                // failure the error's message is shown under the code field, or
                                // the bind_phone_fail string when the message is null.
                                BootstrapSessionFlow.requestBindPhone(owner, phone, smsCode, {onLoginSuccess()}, {codeError = it.message ?: context.getString(R.string.bind_phone_fail)})
                            } else {
                                // Login mode sends the same validated inputs to requestPhoneLogin.
                                // Its failure text goes to codeError too, with "登录失败" when the
                                // error has no message.
                                BootstrapSessionFlow.requestPhoneLogin(owner, phone, smsCode,
                                    {
                                        onLoginSuccess()
                                    },
                                   {
                                        codeError = it.message ?:"登录失败"
                                    },
                                )
                            }

                        },
                        enabled = agreed,
                        modifier = Modifier.fillMaxWidth().height(58.dp),
                        shape = RoundedCornerShape(14.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = colorButton,
                            disabledContainerColor = colorButton.copy(alpha = 0.35f),
                            disabledContentColor = Color.White.copy(alpha = 0.6f),
                        ),
                    ) {
                        // The label follows the mode. The button itself stays disabled, in the
                        // dimmed colours, until agreed is true.
                        Text(if (isBindMode) "绑定" else "登录")
                    }
                }
            }
        }

        // The other login options exist only in login mode. Bind mode draws just a bottom spacer
        // instead.
        if (!isBindMode) {
            // Shared by both option handlers as the toast text when the agreement is not ticked.
            val agreeTip = "请先阅读并同意《隐私协议》和《用户协议》"
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(bottom = 39.dp)
                    .padding(horizontal = 48.dp),
            ) {
                // 其他登录方式分隔线
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Two weighted dividers split the free width equally on each side of the
                    // label.
                    HorizontalDivider(modifier = Modifier.weight(1f), color = colorDivider)
                    Text(
                        text = "更多登录方式",
                        modifier = Modifier.padding(horizontal = 8.dp),
                        style = TextStyle(color = colorHint, fontSize = 12.sp),
                    )
                    HorizontalDivider(modifier = Modifier.weight(1f), color = colorDivider)
                }

                Spacer(modifier = Modifier.height(20.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                ) {
                    // hideGuestLogin removes only the guest entry. SpaceEvenly then centres the
                    // single WeChat entry.
                    if (!hideGuestLogin) {
                        Column(
                            modifier = Modifier.clickable {
                                // Unlike the main button, these entries stay clickable, so the
                                // agreement is checked here and a toast is shown when it is
                                // missing.
                                if (!agreed) {
                                    Toast.makeText(context, agreeTip, Toast.LENGTH_SHORT).show()
                                    return@clickable
                                }
                                // Guest login passes only a success callback. Nothing on this
                                // screen reacts to a failure.
                                BootstrapSessionFlow.requestYoukeLogin(owner, { onLoginSuccess() })
                            },
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Image(
                                painter = painterResource(R.mipmap.icon_login_guest),
                                contentDescription = "游客登录",
                                modifier = Modifier.size(48.dp),
                                contentScale = ContentScale.Fit,
                            )
                            Spacer(modifier = Modifier.height(6.dp))
                            Text("游客登录", color = colorHint, fontSize = 12.sp)
                        }
                    }
                    // WeChat login has two steps: the SDK returns an authorization code, which is
                    // swapped for user info and then sent to requestWechatLogin.
                    Column(
                        modifier = Modifier.clickable {
                            if (!agreed) {
                                Toast.makeText(context, agreeTip, Toast.LENGTH_SHORT).show()
                                return@clickable
                            }
                            // The callback is registered before login starts, so the result
                            // delivered afterwards finds a receiver. Only a successful result is
                            // handled, and the code is used in the screen's coroutine scope.
                            WechatLoginCallback.register { result ->
                                result.onSuccess { code ->
                                    scope.launch {
                                        runCatching { WechatManager.fetchUserInfo(code) }
                                            .onSuccess { (openid, nick, head) ->
                                                BootstrapSessionFlow.requestWechatLogin(owner, openid, nick, head, { onLoginSuccess() })
                                            }
                                            .onFailure {
                                                // runCatching would otherwise swallow cancellation
                                                // when the screen leaves composition, so it is
                                                // rethrown here and does not show a toast.
                                                if (it is CancellationException) throw it
                                                // Any other failure from fetchUserInfo shows its
                                                // message, or "微信授权失败" when the message is null.
                                                Toast.makeText(context, it.message ?: "微信授权失败", Toast.LENGTH_SHORT).show()
                                            }
                                    }
                                }
                            }
                            // Starts WeChat authorization from the hosting Activity. The result
                            // arrives later through the callback registered above.
                            WechatManager.login(context as Activity)
                        },
                        horizontalAlignment = Alignment.CenterHorizontally,
                    ) {
                        Image(
                            painter = painterResource(R.mipmap.icon_login_wechat),
                            contentDescription = "微信登录",
                            modifier = Modifier.size(48.dp),
                            contentScale = ContentScale.Fit,
                        )
                        Spacer(modifier = Modifier.height(6.dp))
                        Text("微信登录", color = colorHint, fontSize = 12.sp)
                    }
                }
            }
        } else {
            // Keeps the same 39dp bottom gap above the navigation bar that the login-mode section
            // has.
            Spacer(modifier = Modifier.navigationBarsPadding().height(39.dp))
        }
    }
}

/** 宽高均为有限正数时才可用于计算宽高比。 */
private fun Size.isSpecifiedAndFinite(): Boolean {
    // NaN or infinite dimensions (as in an unspecified size) and zero or negative ones all return
    // false. For example, Size(0f, 100f) fails, so the caller uses its fixed fallback ratio and
    // never divides by zero.
    val w = width
    if (w.isInfinite() || w.isNaN()) return false
    val h = height
    if (h.isInfinite() || h.isNaN()) return false
    return w > 0f && h > 0f
}

/** 绑定手机号页：登录页的绑定模式，发送验证码并绑定，成功后回调 onBound。 */
@Composable
fun BindPhoneScreen(onBack: () -> Unit, onBound: () -> Unit) {
    // Only isBindMode is set. The title bar then shows through the showTitleBar default, and
    // onBound runs where login would otherwise succeed.
    LanhuDesignDetachScreen(onBack = onBack, isBindMode = true, onLoginSuccess = onBound)
}
