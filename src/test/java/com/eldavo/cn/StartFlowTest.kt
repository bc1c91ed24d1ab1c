/*
 * Checks app start: the consent dialog on a first open, the auth and config calls that agreeing
 * starts, and the onboarding pages ending at the login screen. Then a direct start that signs a
 * guest in once and later refreshes that saved user, and a 503 answer that shows a toast and
 * offers a retry.
 */
package com.eldavo.cn

import com.eldavo.cn.Utils.UIUtils
import com.eldavo.cn.startup.BootstrapSessionFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J1: consent, bootstrap, first open vs a saved user, a failed bootstrap. */
class StartFlowTest : AppTest() {

    @Test
    fun firstOpenAsksConsentThenRunsBootstrapOnboardingAndLogin() {
        launch()
        waitForText("用户协议及隐私政策")
        // The log is counted first, so the check below sees only calls made after agreeing.
        val before = server.log().size
        click("同意并继续")
        waitForText("下一步")
        assertTrue(UIUtils.isAgreeXY())
        val calls = server.log().drop(before).joinToString("\n")
        // The joined calls are the assertion message, so a failure shows what was requested.
        assertTrue(calls, calls.contains("get_auth") && calls.contains("get_config"))
        click("下一步")
        click("下一步")
        click("立即体验")
        waitForText("游客登录")
        assertTrue(AppContext.getInstance().getSPHelper().getKeyValue("ONBOARDING_FLOW_COMPLETED", false))
    }

    @Test
    fun savedUserIsRefreshedAndGoesStraightToMain() {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        // No saved user: a guest is signed in and saved.
        waitFor { BootstrapSessionFlow.hasCachedUser() }
        val guest = AppContext.getInstance().getSPHelper().getUserInfoBean()
        assertFalse(hasText("用户协议及隐私政策"))
        assertFalse(hasText("游客登录"))
        closeApp()
        assertFalse(AppContext.getInstance().mIsForeground)
        // The next open refreshes that user instead of signing in again.
        val before = server.log().size
        launch()
        waitFor { server.log().drop(before).any { it.contains("user/info") } }
        assertEquals(guest.userId, AppContext.getInstance().getSPHelper().getUserInfoBean().userId)
        assertFalse(server.log().drop(before).any { it.contains("youke") })
    }

    @Test
    fun failedBootstrapToastsAndRetries() {
        server.unavailable(true)
        // The finally turns the server back on even when an assertion fails, and the retry tap
        // below then runs against a working server.
        try {
            launchAgreed()
            waitForText("重试")
            waitFor { ShadowToast.getLatestToast() != null }
            // The call's own error, not Gson's failure to read the throwable.
            assertEquals("HTTP 503 Service Unavailable", ShadowToast.getTextOfLatestToast())
        } finally {
            server.unavailable(false)
        }
        click("重试")
        waitForText("下一步")
    }
}
