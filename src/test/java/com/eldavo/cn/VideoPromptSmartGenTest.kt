/*
 * Covers the video-prompt screen: share text, then an extracted link, a submitted task, a refresh
 * to its prompt and a delete. Covers the image-generation screen too: a prompt with a chosen image
 * count, and results that reload from the server after a restart. Also checks that a banned word
 * and a share text without a link are refused. Progress is judged by toasts, visible text, the
 * number of image nodes and the server log after a snapshot.
 */
package com.eldavo.cn

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import com.eldavo.cn.startup.BootstrapSessionFlow
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J12 video prompt and J13 smart image generation, from the app's start. */
class VideoPromptSmartGenTest : AppTest() {

    private fun startAtMain() {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitFor { BootstrapSessionFlow.hasCachedUser() }
    }

    /** A Home tile or tab, by its click action (the lower tiles sit under the bottom bar on a small screen). */
    private fun open(text: String) {
        waitForText(text)
        // Of several nodes with the text, the first is the one acted on.
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    /**
     * onNode expects exactly one editable field on screen and fails when there are none or
     * several.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextInput(text)

    /**
     * Counts the nodes currently described as 图片; the waits below poll it until the results are
     * drawn.
     */
    private fun images() = compose.onAllNodesWithContentDescription("图片").fetchSemanticsNodes().size

    private fun submitted(since: Int, path: String) = server.log().drop(since).any { it.contains(path) }

    @Test
    fun shareTextIsResolvedSubmittedAndItsPromptShownThenDeleted() {
        startAtMain()
        open("视频文案")
        waitForText("目标视频")
        type("复制打开抖音，看看 https://v.douyin.com/abc123/ 好物分享")
        click("提取文案")
        waitForToast("提取成功")
        val before = server.log().size
        click("开始提取")
        waitFor { submitted(before, "videoPrompt/list") }
        waitForText("生成中")
        compose.onNodeWithContentDescription("刷新进度").performClick()
        // The expected prompt ends in abc123, the last path segment of the link in the share text.
        waitForText("视频提示词：abc123")
        compose.onNodeWithContentDescription("删除记录").performClick()
        click("确定")
        waitForToast("删除成功")
        assertFalse(hasText("视频提示词：abc123"))
    }

    @Test
    fun shareTextWithoutLinkIsRefused() {
        startAtMain()
        open("视频文案")
        waitForText("目标视频")
        type("这段分享文字里没有地址")
        val before = server.log().size
        click("提取文案")
        waitForToast("未识别到分享链接")
        assertFalse(hasText("提取成功"))
        assertFalse(server.log().drop(before).any { it.contains("getTiktokVideoUrl") })
    }

    @Test
    fun promptWithTwoImagesFillsTwoSlotsAndStaysInHistory() {
        startAtMain()
        open("智能生图")
        waitForText("开始创作")
        type("木桌上的陶瓷咖啡杯")
        // Below the fold on a small screen: the chip is chosen through its click action.
        compose.onNodeWithText("2张").performSemanticsAction(SemanticsActions.OnClick)
        click("开始创作")
        waitForToast("任务已提交")
        // The results may take several polls, so this wait is given its own timeout.
        waitFor(30_000) { images() == 2 }
        // A new start loads the history from the server: the record and its two results.
        closeApp()
        startAtMain()
        open("智能生图")
        waitForText("木桌上的陶瓷咖啡杯")
        waitFor { images() == 2 }
    }

    @Test
    fun bannedWordIsRefusedBeforeSubmit() {
        // The banned word is set on the server before the app starts, and no submit request may
        // follow the refusal.
        server.bannedWords("违禁品")
        startAtMain()
        open("智能生图")
        waitForText("开始创作")
        type("一张违禁品海报")
        val before = server.log().size
        click("开始创作")
        waitForToast("内容包含违禁词：违禁品")
        assertFalse(submitted(before, "image_generation/submit"))
    }
}
