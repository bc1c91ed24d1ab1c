/*
 * Walks the replica-video and action-imitation screens from their Home tiles to a submitted task
 * and its finished record, and checks that neither screen submits without a video. Each test marks
 * onboarding done, launches and taps a tile. A file picker is answered by taking the for-result
 * request that the resumed activity recorded and replying with a file Uri from the cache folder.
 * Results are judged by visible text and by the server's request log after a snapshot taken just
 * before the tap.
 */
package com.eldavo.cn

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J6 replica video and J11 action imitation, from Home through submit to their records. */
@Config(qualifiers = "w400dp-h1400dp")
class ReplicaTest : AppTest() {

    /**
     * The flag is written before the launch, so the app does not start in the onboarding pages
     * that StartFlowTest walks through on a first open.
     */
    private fun openFromHome(tile: String) {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        click(tile)
    }

    /** Answers the content picker the screen just launched with [file]. */
    private fun pick(file: File) {
        // Idle first, so the picker request has been recorded; the resumed activity is the screen
        // that started it, and its shadow pops that request so the reply can be matched to it.
        compose.waitForIdle()
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first()
        val shadow = shadowOf(activity)
        val request = shadow.nextStartedActivityForResult
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        compose.waitForIdle()
    }

    private fun video(): File {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        // Each call overwrites source.mp4 with the raw resource; use closes both streams, and
        // apply returns the File once it is written.
        return File(context.cacheDir, "source.mp4").apply {
            context.resources.openRawResource(R.raw.dialog_replica_ref).use { input -> outputStream().use { input.copyTo(it) } }
        }
    }

    private fun image(): File {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        return File(context.cacheDir, "person.png").apply {
            // An 8 by 8 PNG; the quality argument has no effect on PNG, which is lossless.
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun clickLast(text: String) {
        waitForText(text)
        // The text can sit on several nodes, so the last one is taken and scrolled into view
        // before the tap.
        compose.onAllNodesWithText(text).onLast().performScrollTo().performClick()
    }

    @Test
    fun replicaSubmitShowsInRecordsThenItsResult() {
        openFromHome("爆款复刻")
        click("点击上传视频")
        pick(video())
        clickLast("消除")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("水印")
        // 预览 is another route: back from it, the form still holds the video and the instruction.
        click("预览")
        waitForText("视频预览")
        systemBack()
        waitForText("更换视频")
        assertTrue(hasText("水印"))
        click("开始创作")
        waitForText("已完成")
        waitForText("播放")
        assertTrue(hasText("水印"))
        assertTrue(server.log().any { it.contains("ai/replica/submit") })
    }

    @Test
    fun replicaStopsAtTheInstructionLimit() {
        openFromHome("爆款复刻")
        // One tap more than the limit, so only the last tap has to be refused.
        repeat(MAX_REPLICA_INSTRUCTIONS + 1) { clickLast("消除") }
        waitForText("指令数量已达上限")
    }

    @Test
    fun replicaWithoutVideoIsNotSubmitted() {
        openFromHome("爆款复刻")
        clickLast("消除")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("水印")
        val before = server.log().size
        click("开始创作")
        waitForText("请先上传视频")
        assertTrue(server.log().drop(before).none { it.contains("replica/submit") || it.contains("presigned-url") })
    }

    @Test
    fun imitationSubmitShowsInHistoryThenItsResult() {
        openFromHome("动作模仿")
        click("点击上传图片")
        pick(image())
        click("点击上传视频")
        pick(video())
        click("开始创作")
        waitForText("模仿视频")
        waitForText("已完成")
        waitForText("播放")
        assertTrue(server.log().any { it.contains("action_imitation/result") })
    }

    @Test
    fun imitationWithoutVideoIsNotSubmitted() {
        openFromHome("动作模仿")
        click("点击上传图片")
        pick(image())
        val before = server.log().size
        click("开始创作")
        waitForText("上传动作视频")
        assertTrue(server.log().drop(before).none { it.contains("action_imitation/submit") || it.contains("presigned-url") })
    }
}
