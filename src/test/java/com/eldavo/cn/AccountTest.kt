/*
 * Robolectric tests of the account flows, driven through the inherited compose rule and local
 * server. toLogin and toProfile bring the app to the login screen or the 我的 tab. sendCode walks
 * the captcha dialog's WebView and returns the SMS code the server recorded. Each test then checks
 * the shared preferences helper, the server's log, and Robolectric's records of started
 * activities, dialogs and toasts.
 */
package com.eldavo.cn

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.eldavo.cn.network.BindPhoneEventBus
import com.eldavo.cn.startup.BootstrapSessionFlow
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** J2 sign-in, J3 forced logout, J15 profile, J16 account detail, J17 bind phone. */
@Config(qualifiers = "w400dp-h1400dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AccountTest : AppTest() {

    /**
     * A getter, so each use fetches the helper from the app instance again.
     */
    private val sp get() = AppContext.getInstance().getSPHelper()

    /**
     * first() throws when no activity is resumed, which fails the test.
     */
    private fun activity(): ComponentActivity =
        ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first() as ComponentActivity

    /**
     * The node's click action is invoked directly rather than through a touch, on the first node
     * with that text.
     */
    private fun tap(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** The WebActivity page the last tap started: (url, title). */
    private fun startedWebPage(): Pair<String?, String?> {
        compose.waitForIdle()
        // nextStartedActivity removes the oldest recorded start, so each call checks one page.
        val intent: Intent = shadowOf(activity()).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        return intent.getStringExtra("url") to intent.getStringExtra("title")
    }

    private fun toLogin() {
        launchAgreed()
        tap("跳过")
        waitForText("微信登录")
    }

    private fun toProfile() {
        // The flag is stored before launchAgreed, so it is already in place when the app starts.
        sp.setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        // The tests wait until a user is cached, so the profile has someone to show.
        waitFor { BootstrapSessionFlow.hasCachedUser() }
        tap("我的")
        waitForText("我的积分")
    }

    /**
     * The agreement checkbox is found by its content description while it is unchecked.
     */
    private fun agree() = compose.onNodeWithContentDescription("未同意协议").performClick()

    /**
     * Editable nodes are counted in composition order; these tests use 0 for the phone number and
     * 1 for the code.
     */
    private fun field(index: Int) = compose.onAllNodes(hasSetTextAction())[index]

    /** Taps the link in the agreement line, as a finger on that part of the text would. */
    private fun tapAgreementLink(link: String) {
        val node = compose.onNodeWithText("阅读并同意", substring = true)
        val layouts = mutableListOf<TextLayoutResult>()
        node.fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
        // The offset is one past the link's start, so the tap lands inside the link; a missing
        // link gives -1 + 1 = 0, which is the first character.
        val box = layouts[0].getBoundingBox(layouts[0].layoutInput.text.text.indexOf(link) + 1)
        node.performTouchInput { click(box.center) }
    }

    /**
     * Enters the phone, taps 发送验证码 and answers the captcha page the dialog opened through the
     * bridge it registered, with a token the stand-in issued; returns the SMS code the stand-in sent.
     */
    private fun sendCode(phone: String): String {
        field(0).performTextInput(phone)
        click("发送验证码")
        var web: WebView? = null
        // The dialog can appear later, so the newest dialog's view tree is searched until it holds
        // a WebView.
        waitFor {
            web = ShadowDialog.getLatestDialog()?.window?.decorView?.let { findWebView(it) }
            web != null
        }
        val yzm = sp.getSysConfigBean().yzm!!
        assertEquals(yzm, shadowOf(web).lastLoadedUrl)
        // The page is fetched over HTTP, and the regex captures the quoted argument of its
        // captcha('...') call as the token.
        val page = OkHttpClient().newCall(Request.Builder().url(yzm).build()).execute().use { it.body!!.string() }
        val token = Regex("captcha\\('([^']+)'\\)").find(page)!!.groupValues[1]
        val bridge = shadowOf(web).getJavascriptInterface("app")
        // Reflection calls captcha(String) on the registered "app" object, as the page's script
        // would.
        bridge.javaClass.getMethod("captcha", String::class.java).invoke(bridge, token)
        // The SMS code arrives later, so the test waits until the server holds one for this phone.
        waitFor { server.smsCode(phone) != null }
        return server.smsCode(phone)
    }

    private fun findWebView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findWebView(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun phoneSignInAnswersCaptchaThenSmsCodeAndEntersMain() {
        toLogin()
        // The link reads 《隐私协议》 but opens a page titled 隐私政策.
        tapAgreementLink("《隐私协议》")
        assertEquals("隐私政策", startedWebPage().second)
        tapAgreementLink("《用户协议》")
        assertEquals("用户协议", startedWebPage().second)
        val code = sendCode("13800138000")
        field(1).performTextInput(code)
        agree()
        click("登录")
        // The 首页 tab label marks that the main screen is showing.
        waitForText("首页")
        assertEquals("13800138000", sp.getUserInfoBean().phone)
        assertTrue(BootstrapSessionFlow.hasCachedUser())
    }

    @Test
    fun shortPhoneAndWrongCodeAreRefused() {
        toLogin()
        field(0).performTextInput("13800")
        click("发送验证码")
        waitForText("手机号格式不正确")
        // No dialog appeared, so the phone format is checked before any captcha.
        assertEquals(null, ShadowDialog.getLatestDialog())
        field(0).performTextReplacement("13900139000")
        // No code was ever sent to this number, so 000000 cannot match.
        field(1).performTextInput("000000")
        agree()
        click("登录")
        waitForText("验证码错误")
        assertFalse(BootstrapSessionFlow.hasCachedUser())
    }

    @Test
    fun withNoCaptchaConfiguredTheSendLinkRequestsTheSmsAtOnce() {
        // Captcha is switched off on the server, and finally switches it back on even if the test
        // fails.
        server.captcha(false)
        try {
            toLogin()
            field(0).performTextInput("13600136000")
            click("发送验证码")
            waitFor { server.smsCode("13600136000") != null }
            // 重新发送 shows that a code has been sent and the link has changed.
            waitForText("重新发送")
        } finally {
            server.captcha(true)
        }
    }

    @Test
    fun wechatFindsNoAppAndGuestSignInEntersMain() {
        toLogin()
        tap("微信登录")
        // Without agreement, the WeChat tap only shows this toast.
        waitForToast("请先阅读并同意《隐私协议》和《用户协议》")
        agree()
        // The log size before the tap marks where the later check starts, so only requests made
        // after it count.
        val before = server.log().size
        tap("微信登录")
        compose.waitForIdle()
        // No WeChat app here: the SDK sends nothing, and the login screen stays.
        assertTrue(hasText("微信登录"))
        tap("游客登录")
        waitForText("首页")
        assertTrue(BootstrapSessionFlow.hasCachedUser())
        assertTrue(server.log().drop(before).none { it.contains("login/wechat") })
    }

    @Test
    fun callAnsweredWithAuthCodeClearsUserAndShowsLogin() {
        toProfile()
        val user = sp.getUserInfoBean()
        click(user.nick!!)
        waitForText("退出登录")
        // The login ends on the server (as from another device) before the app's next call.
        val end = Request.Builder().url(server.baseUrl() + "api/v1/logout").header("token", user.token!!)
            .post(ByteArray(0).toRequestBody()).build()
        OkHttpClient().newCall(end).execute().close()
        // The app's own logout then meets a token the server no longer accepts; the 用户token失效
        // toast and the login screen are expected.
        click("退出登录")
        waitForText("微信登录")
        assertFalse(BootstrapSessionFlow.hasCachedUser())
        assertTrue(ShadowToast.showedToast("用户token失效"))
    }

    @Test
    fun profileShowsUserAndOpensVipLegalAndCustomerService() {
        toProfile()
        val user = sp.getUserInfoBean()
        waitForText(user.nick!!)
        assertTrue(hasText("ID: ${user.userId}") && hasText("开通会员享更多权益") && hasText("${user.points}"))
        // Several nodes read 开通会员, and the last one is clicked.
        compose.onAllNodesWithText("开通会员").onLast().performClick()
        val (vipUrl, vipTitle) = startedWebPage()
        assertEquals(server.baseUrl() + "/api/v1/vip", vipUrl)
        assertEquals("开通会员", vipTitle)
        click("隐私政策")
        assertEquals("隐私政策", startedWebPage().second)
        click("在线客服")
        // 在线客服 first shows a popup titled 媒体权限使用说明, and only confirming it opens the
        // customer-service page.
        val popup = activity().findViewById<TextView>(R.id.tvTitle)!!
        assertEquals("媒体权限使用说明", popup.text.toString())
        activity().findViewById<View>(R.id.btnConfirm)!!.performClick()
        val (kfUrl, kfTitle) = startedWebPage()
        assertEquals(sp.getSysConfigBean().kf, kfUrl)
        assertEquals("在线客服", kfTitle)
        // Once the popup is confirmed, its title view is gone.
        assertEquals(null, activity().findViewById<View>(R.id.tvTitle))
    }

    @Test
    fun logoutEndsSessionAndShowsLoginWithStackCleared() {
        toProfile()
        val user = sp.getUserInfoBean()
        click(user.nick!!)
        waitForText(user.userId!!)
        click("退出登录")
        waitForText("微信登录")
        assertFalse(BootstrapSessionFlow.hasCachedUser())
        // The server logs each ended token in this exact line.
        assertTrue(server.log().any { it == "token of user ${user.userId} ended" })
        // Nothing is left under login: Back closes the app.
        val host = activity()
        // With nothing left under login, Back finishes the host activity.
        host.onBackPressedDispatcher.onBackPressed()
        assertTrue(host.isFinishing)
    }

    @Test
    fun bindPhoneSendsCodeBindsAndShowsThePhone() {
        toProfile()
        click(sp.getUserInfoBean().nick!!)
        click("去绑定 ›")
        waitForText("防止数据丢失请绑定手机号")
        val code = sendCode("13700137000")
        field(1).performTextInput(code)
        agree()
        click("绑定")
        waitForToast("绑定成功")
        waitForText("13700137000")
        assertEquals("13700137000", sp.getUserInfoBean().phone)
    }

    @Test
    fun bindPhoneEventOpensTheBindPage() {
        sp.setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitForText("首页")
        // An emit with no tap opens the bind page, which shows that the main screen listens on the
        // bus.
        BindPhoneEventBus.emit()
        waitForText("防止数据丢失请绑定手机号")
    }
}
