package com.eldavo.cn

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.eldavo.cn.Utils.UIUtils
import com.eldavo.cn.startup.StartupLaunchState
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import stubserver.StubServer

/** The stand-in backend, one per test JVM (the app's network objects live as long as the JVM). */
object TestBackend {
    val server: StubServer by lazy { StubServer.start() }
}

/**
 * Runs the app from MainActivity against the stand-in backend: the base URL preference points at
 * it before the launch, as the start command does.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    protected val server: StubServer get() = TestBackend.server
    private var scenario: ActivityScenario<MainActivity>? = null

    /** A fresh install each test (the app's singletons outlive one test in this JVM). */
    @Before
    fun pointAtBackend() {
        val sp = AppContext.getInstance().getSPHelper()
        sp.clearPreferencesHelper()
        sp.clearPreferencesHelperForever()
        StartupLaunchState.isReviewMode = false
        sp.setBaseUrl(server.baseUrl())
    }

    @After
    fun closeApp() {
        scenario?.close()
        scenario = null
    }

    /** Starts the app as a returning user who already agreed to the privacy policy. */
    protected fun launchAgreed() {
        UIUtils.setAgreeXY(true)
        launch()
    }

    protected fun launch() {
        scenario = ActivityScenario.launch(MainActivity::class.java)
    }

    protected fun hasText(text: String): Boolean =
        compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    protected fun waitForText(text: String, timeoutMillis: Long = 15_000) {
        compose.waitUntil(timeoutMillis) { hasText(text) }
    }

    protected fun click(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text)[0].performClick()
    }

    /** The system back button, pressed on the resumed MainActivity. */
    protected fun systemBack() = InstrumentationRegistry.getInstrumentation().runOnMainSync {
        (ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first() as MainActivity)
            .onBackPressedDispatcher.onBackPressed()
    }

    /** Waits for a condition outside the UI: the main looper runs what the network posted. */
    protected fun waitFor(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        compose.waitUntil(timeoutMillis) {
            compose.waitForIdle()
            condition()
        }
    }

    protected fun waitForToast(text: String, timeoutMillis: Long = 15_000) {
        waitFor(timeoutMillis) { ShadowToast.showedToast(text) }
    }
}
