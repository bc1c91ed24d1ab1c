package com.eldavo.cn

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J9: tiled (flat-lay) images, from the Home tile to the history. */
class EcommerceTiledTest : AppTest() {

    private fun openTiled() {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitForText("商品平铺图")
        // The lower tiles sit under the bottom bar on a small screen: the tile's own click action runs.
        compose.onAllNodesWithText("商品平铺图")[0].performSemanticsAction(SemanticsActions.OnClick)
        waitForText("生成平铺图")
    }

    /** Answers the screen's picker with the given files. */
    private fun pick(vararg files: File) {
        click("上传商品图")
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        val request = shadowOf(activity).nextStartedActivityForResult
        val clip = ClipData.newRawUri(null, Uri.fromFile(files[0]))
        files.drop(1).forEach { clip.addItem(ClipData.Item(Uri.fromFile(it))) }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        compose.waitForIdle()
    }

    private fun png(name: String, rgb: Int): File = File(AppContext.getInstance().context.cacheDir, name).also { f ->
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB).apply { setRGB(0, 0, rgb) }, "png", f)
    }

    private fun calls(since: Int, path: String) = server.log().drop(since).count { it.contains(path) }

    @Test
    fun twoImagesAreSubmittedAsOneBatchThatCompletesInTheHistory() {
        openTiled()
        pick(png("a.png", 0xFF0000), png("b.png", 0x00FF00))
        click("浅灰")
        val before = server.log().size
        click("生成平铺图")
        waitForText("商品平铺图记录")
        // One group id, each image uploaded and submitted under it.
        assertEquals(1, calls(before, "flatlay/group_id"))
        assertEquals(2, calls(before, "PUT /api/v1/upload/"))
        assertEquals(2, calls(before, "flatlay/submit"))
        // Listed processing, then the entry refresh finds it done.
        waitForText("数量 2")
        waitForText("已完成")
        compose.onAllNodesWithContentDescription("批次详情")[0].performClick()
        waitForText("全部下载")
        assertTrue(hasText("全部图片 (3)"))
    }

    @Test
    fun submitWithoutImagesAsksForOne() {
        openTiled()
        val before = server.log().size
        click("生成平铺图")
        waitForText("请先上传商品图片")
        assertEquals(0, calls(before, "flatlay"))
    }

    @Test
    fun failedBatchCanBeRetried() {
        openTiled()
        val notAnImage = File(AppContext.getInstance().context.cacheDir, "notes.txt").apply { writeText("not an image") }
        pick(notAnImage)
        click("生成平铺图")
        // A file that is no image: listed processing, then failed on the entry refresh.
        waitForText("生成失败")
        val before = server.log().size
        compose.onAllNodesWithContentDescription("重试")[0].performClick()
        waitFor { calls(before, "flatlay/detail") == 1 }
        assertTrue(hasText("生成失败"))
    }
}
