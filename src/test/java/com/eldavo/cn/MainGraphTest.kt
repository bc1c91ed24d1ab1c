package com.eldavo.cn

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.media3.ui.PlayerView
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.eldavo.cn.network.TaskApiLoadingHub
import com.eldavo.cn.startup.BootstrapSessionFlow
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J4 Home, its tiles and tabs; J19 the video preview; J20 About, each from the app's start. */
class MainGraphTest : AppTest() {

    private val homeOnly = "一键生成多平台商品详情页"

    private fun startAtMain() {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitFor { BootstrapSessionFlow.hasCachedUser() }
        waitForText(homeOnly)
    }

    /** A Home tile by its click action (the lower tiles sit under the bottom bar on a small screen). */
    private fun tap(text: String) {
        waitForText(text)
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
    }

    /** A bottom tab: the bar is drawn after the graph, so its label is the last node with the text. */
    private fun tab(label: String) {
        waitForText(label)
        compose.onAllNodesWithText(label).onLast().performClick()
    }

    /** The top bar's back arrow: the first clickable of a screen whose title bar has no other action. */
    private fun backArrow() = compose.onAllNodes(hasClickAction()).onFirst().performClick()

    @Test
    fun homeTilesOpenTheirScreensAndTabsKeepTheirState() {
        startAtMain()
        // Each tile opens its screen, known by a text only that screen shows; back returns Home.
        mapOf(
            "爆款复刻" to "指令模式", "带货视频" to "上传参考图", "商品详情图" to "商品原图", "商品平铺图" to "生成平铺图",
            "穿搭短视频" to "点击上传穿搭图片", "动作模仿" to "上传人物图片", "视频文案" to "目标视频",
        ).forEach { (tile, screenText) ->
            tap(tile)
            waitForText(screenText)
            assertFalse(tile, hasText(homeOnly))
            systemBack()
            waitForText(homeOnly)
        }
        // The eighth tile is the smart generation tab; what is typed there survives a tab switch.
        tap("智能生图")
        waitForText("生成商品主图")
        compose.onNode(hasSetTextAction()).performTextInput("白色帆布鞋")
        tab("作品")
        waitForText("我的作品")
        tab("我的")
        waitForText("关于我们")
        tab("智能生图")
        waitForText("白色帆布鞋")
        tab("首页")
        waitForText(homeOnly)
    }

    /** The banner pager's tap layers, one a composed page. */
    private fun banners() = compose.onAllNodes(hasClickAction() and hasAnyAncestor(hasScrollToIndexAction()))

    @Test
    fun firstBannerOpensItsDemoDialogWhoseTryNowOpensReplica() {
        startAtMain()
        banners().onFirst().performClick()
        waitForText("复刻效果")
        click("立即体验")
        waitForText("指令模式")
    }

    @Test
    fun lastBannerPlaysItsClipFullScreenWithTitleAndBackReturns() {
        startAtMain()
        compose.onNode(hasScrollToIndexAction()).performScrollToIndex(2)
        compose.waitForIdle()
        banners().onLast().performClick()
        waitForText("视频预览")
        var playing: String? = null
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first()
            playing = findPlayer(activity.window.decorView)?.player?.currentMediaItem?.localConfiguration?.uri?.toString()
        }
        assertEquals("android.resource://com.eldavo.cn/${R.raw.home_banner_3}", playing)
        backArrow()
        waitForText(homeOnly)
        assertFalse(hasText("视频预览"))
    }

    @Test
    fun aboutShowsItsTextsAndGoesBack() {
        startAtMain()
        tab("我的")
        tap("关于我们")
        waitForText("AI助力电商创作")
        listOf("秒创AI", "当前版本", "模型服务提供方", "ICP备案号").forEach { waitForText(it) }
        backArrow()
        waitForText("在线客服")
        assertFalse(hasText("AI助力电商创作"))
    }

    /** Lets the popup's hide delay pass on Robolectric's paused main clock, until no call is open. */
    private fun settle() = waitFor {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        !TaskApiLoadingHub.visibleState.value
    }

    @Test
    fun loadingPopupShowsWhileATaskCallRunsThenHides() {
        startAtMain()
        settle()
        assertFalse(hasText("加载中"))
        tab("智能生图")
        waitForText("加载中")
        settle()
        assertFalse(hasText("加载中"))
    }

    private fun findPlayer(view: View): PlayerView? = when (view) {
        is PlayerView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findPlayer(view.getChildAt(it)) }
        else -> null
    }
}
