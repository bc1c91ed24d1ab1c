/*
 * Covers the VIP payment flow. Robolectric starts no activity from an intent, so each test takes
 * the last started intent and launches WebActivity from it. The test then calls the page's
 * JavaScript bridge methods directly, as the page's buttons would. Order checks are driven by
 * saving the order number in preferences, then pausing and resuming the activity. Server state
 * such as plans, review status and an extra HTTP context is changed for one test and restored in
 * finally blocks, because the StubServer lives for the whole JVM.
 */
package com.eldavo.cn

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.eldavo.cn.startup.BootstrapSessionFlow
import com.sun.net.httpserver.HttpServer
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** J18: the VIP page and its bridge, orders, WeChat / web pay, the order check, the native paywall. */
class PaymentTest : AppTest() {

    /**
     * Read afresh on each access, so it always reflects the current AppContext.
     */
    private val sp get() = AppContext.getInstance().getSPHelper()

    @Before
    fun givePlans() {
        // Plan 11 costs 30 and plan 12 costs 198; the paywall test looks for "¥198" and the bridge
        // calls use id "11".
        server.plans(listOf(
            mapOf("id" to 11, "name" to "月度会员", "description" to listOf("每月赠送300点"), "price" to 30, "originalPrice" to 60, "point" to 300),
            mapOf("id" to 12, "name" to "年度会员", "description" to listOf("全年畅享"), "price" to 198, "originalPrice" to 360, "point" to 4000),
        ))
        sp.setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
    }

    /**
     * Drains the queue of started intents and returns the newest; it throws if none was started.
     */
    private fun lastStarted(): Intent =
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.last()

    /** Me -> 充值: the VIP page opens in WebActivity (launched here, as Robolectric starts none). */
    private fun openVipPage(): Pair<ActivityScenario<WebActivity>, WebActivity> {
        click("我的")
        click("充值")
        val intent = lastStarted()
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        val scenario = ActivityScenario.launch<WebActivity>(intent)
        lateinit var web: WebActivity
        scenario.onActivity { web = it }
        return scenario to web
    }

    /**
     * The page's scripts reach this object as window.app, the name it is registered under.
     */
    private fun bridge(web: WebActivity) = shadowOf(web.webView).getJavascriptInterface("app") as WebActivity.PayJSBridge

    /** The page's web-pay button, then the user comes back from the pay page: the order is checked. */
    private fun payOnWebAndReturn(scenario: ActivityScenario<WebActivity>, web: WebActivity) {
        // Plan "11" with type "2"; the order number it saves in preferences is what the resume
        // path checks.
        bridge(web).recharge_web("11", "2")
        waitFor { sp.getKeyValue("NEED_CHECK_PAY_ORDER").isNotEmpty() }
        val orderSn = sp.getKeyValue("NEED_CHECK_PAY_ORDER")
        val pay = lastStarted()
        assertEquals(WebPayActivity::class.java.name, pay.component?.className)
        // The pay page URL has to carry the same order number that was saved.
        assertTrue(pay.getStringExtra("url")!!.endsWith("pay/web?orderSn=$orderSn"))
        // Pausing and then resuming runs WebActivity's resume handling, as when the user comes
        // back from the pay page.
        scenario.moveToState(Lifecycle.State.STARTED)
        scenario.moveToState(Lifecycle.State.RESUMED)
        // Advances the paused main looper clock so delayed checks and toasts are allowed to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun vipPageOrdersWechatFindsNoAppAndWebPayStaysUnpaid() {
        launchAgreed()
        val (scenario, web) = openVipPage()
        scenario.use {
            // The WebView does not render here, so the loaded URL is fetched directly to inspect
            // the page's button scripts.
            val page = URL(shadowOf(web.webView).lastLoadedUrl).readText()
            assertTrue(page.contains("window.app.recharge('11','1')") && page.contains("window.app.recharge_web('11','2')"))
            bridge(web).recharge("11", "1")
            waitForToast("请先安装微信")
            assertTrue(server.log().any { it.contains("plan 11 type 1 mode app") })
            payOnWebAndReturn(scenario, web)
            waitForToast("支付验证失败，请联系客服")
            // A failed check must not turn the user into a VIP.
            assertNotEquals("1", sp.getUserInfoBean().isVip)
        }
    }

    /** Test-only: the stand-in's own HTTP server answers check_order as paid. */
    @Test
    fun paidOrderThanksRefreshesTheUserAndTellsThePage() {
        // Reaches the server's private HttpServer by reflection so it can add a check_order
        // handler that answers paid.
        val http = StubServer::class.java.getDeclaredField("http").apply { isAccessible = true }.get(server) as HttpServer
        http.createContext("/api/v1/payment/check_order") { ex ->
            val body = """{"code":1,"msg":"ok"}""".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        try {
            launchAgreed()
            val (scenario, web) = openVipPage()
            scenario.use {
                val before = server.log().size
                payOnWebAndReturn(scenario, web)
                waitForToast("支付成功")
                waitFor { shadowOf(web.webView).lastLoadedUrl == "javascript:onPaySuccess && onPaySuccess()" }
                assertTrue(server.log().drop(before).any { it.contains("user/info") })
            }
        } finally {
            // Removes the handler, so later tests on the shared server get its usual check_order
            // answer again.
            http.removeContext("/api/v1/payment/check_order")
        }
    }

    /**
     * A minimal main-frame GET request, enough for the WebViewClient to decide whether to keep or
     * hand off a URL.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun outsidePagesOpenInTheBrowserAwayFromTheBridge() {
        launchAgreed()
        val (scenario, web) = openVipPage()
        scenario.use {
            val own = server.baseUrl() + "api/v1/kf"
            bridge(web).openurl("0", own)
            assertEquals(own, lastStarted().getStringExtra("url"))
            bridge(web).openurl("0", "https://outside.example/page")
            val outside = lastStarted()
            assertEquals(Intent.ACTION_VIEW, outside.action)
            assertEquals("https://outside.example/page", outside.dataString)
            val client = shadowOf(web.webView).webViewClient
            // The client keeps a URL on the app's own server in the WebView (false) and hands an
            // outside URL away (true).
            assertFalse(client.shouldOverrideUrlLoading(web.webView, request(own)))
            assertTrue(client.shouldOverrideUrlLoading(web.webView, request("https://outside.example/next")))
        }
    }

    @Test
    fun paywallShowsThePlansFirstSelectedAndOpensTheVipPage() {
        launchAgreed()
        click("我的")
        waitForText("开通会员")
        // The semantics click action works even if the button is covered or off screen.
        compose.onAllNodesWithText("开通会员")[0].performSemanticsAction(SemanticsActions.OnClick)
        waitForText("月度会员")
        assertTrue(hasText("年度会员") && hasText("¥198") && hasText("每月赠送300点"))
        click("立即开通")
        val intent = lastStarted()
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        // The paywall sends the user to the same VIP page that the web flow loads.
        assertTrue(intent.getStringExtra("url")!!.endsWith("/api/v1/vip"))
    }

    @Test
    fun reviewGuestWithoutBindingIsSentToBindAPhone() {
        // A guest signed in before review mode; in review mode the saved guest is refreshed.
        launchAgreed()
        waitFor { BootstrapSessionFlow.hasCachedUser() }
        // Closes the first session, so the next launch starts while review mode is on.
        closeApp()
        server.reviewStatus("1")
        try {
            launch()
            val (scenario, web) = openVipPage()
            scenario.use {
                val before = server.log().size
                bridge(web).recharge("11", "1")
                click("去绑定")
                waitForText("防止数据丢失请绑定手机号")
                // Sending the user to bind a phone also closes the VIP page.
                assertTrue(web.isFinishing)
                // No order is created for a guest who has not bound a phone.
                assertTrue(server.log().drop(before).none { it.contains("create_order") })
            }
        } finally {
            // Review status is shared server state, so it is reset even when the test fails.
            server.reviewStatus("0")
        }
    }
}
