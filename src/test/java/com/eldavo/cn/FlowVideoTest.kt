/*
 * Runs the outfit-video and commerce-video screens from a Home tile through picking an image and
 * submitting, against the shared StubServer. Templates and banned words are set on the server
 * before launch. The picker is answered by finding the activity's pending request in its
 * Robolectric shadow and feeding back a file URI. Outcomes are read from the screen's texts and
 * from the server log.
 */
package com.eldavo.cn

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J10 outfit video and J7 e-commerce video, from Home through submit to the records. */
class FlowVideoTest : AppTest() {

    private fun openFromHome(tile: String) {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitForText(tile)
        // The lower tiles sit under the bottom bar on a small screen: the tile's own click action runs.
        compose.onAllNodesWithText(tile)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    /** Answers the image picker the screen opened with a small PNG. */
    private fun pickImage() {
        // Flushes pending UI work so the click's picker launch has been recorded before it is
        // looked up.
        compose.waitForIdle()
        val file = File(ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir, "pick.png")
        // Writes a fresh 8×8 PNG, overwriting any earlier file of the same name.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first()
        val started = shadowOf(activity).nextStartedActivityForResult
        // Fails early if the screen opened something other than a content picker.
        assertTrue(started.intent.action == Intent.ACTION_GET_CONTENT)
        // This screen takes a single URI in the result's data rather than a ClipData.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
    }

    /**
     * Builds one server template entry whose image and video URLs point back at the test server.
     */
    private fun template(id: Int, title: String) = mapOf(
        "id" to id, "title" to title, "type" to 2,
        "img_url" to server.baseUrl() + "api/v1/render/336699/t$id.png",
        "video_url" to server.baseUrl() + "api/v1/files/t$id.mp4",
    )

    @Test
    fun outfitVideoSubmitsWithTheServersTemplateAndShowsItsResult() {
        // Must be set before launch, since the screen loads its templates when it opens.
        server.templates(listOf(template(7, "海边漫步")))
        openFromHome("穿搭短视频")
        waitForText("海边漫步")
        click("点击上传穿搭图片")
        pickImage()
        waitForText("更换图片")
        click("开始创作")
        waitForText("生成记录")
        waitForText("模版：7")
        waitForText("已完成")
        // Passes the log line as the assertion message, so a failure prints what was actually
        // submitted.
        val submit = server.log().last { it.contains("submitted") }
        assertTrue(submit, submit.contains("task flow"))
    }

    @Test
    fun outfitWithNoServerTemplatesOffersTheFallbackListAndNeedsAnImage() {
        // With no server templates, the screen falls back to its own list.
        server.templates(emptyList())
        openFromHome("穿搭短视频")
        waitForText("田园漫步")
        click("开始创作")
        waitForText("请先上传穿搭图片")
    }

    @Test
    fun commerceVideoGetsTheSystemPromptSubmitsAndShowsItsResult() {
        openFromHome("带货视频")
        click("上传参考图")
        pickImage()
        // Shows up once the picked image has produced a prompt.
        waitForText("画面理解：")
        click("开始创作")
        // A longer timeout, because this submit takes more steps before the record list appears.
        waitForText("生成记录", 30_000)
        waitForText("视频脚本：画面理解：")
        waitForText("已完成")
    }

    @Test
    fun commerceVideoManualPromptMustBeFilledAndPassModeration() {
        server.bannedWords("违禁词")
        val before = server.log().size
        openFromHome("带货视频")
        click("上传参考图")
        pickImage()
        click("手动输入")
        click("开始创作")
        waitForText("请输入提示词")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("模特展示这件违禁词外套")
        click("开始创作")
        waitForText("内容包含违禁词")
        // A blocked prompt never reaches the submit call.
        assertTrue(server.log().drop(before).none { it.contains("submitUnderstandVideo") })
    }
}
