/*
 * Drives the e-commerce detail-image screen end to end through the real UI against the shared
 * StubServer. Each test opens the screen from Home with onboarding marked done, answers the upload
 * card's picker with files written to the cache directory, fills the two text fields and submits.
 * It then checks either the server log and the record that follows, or the message that blocks the
 * submit. Comparing only the log lines added after a snapshot keeps each test's assertions apart
 * from earlier requests on the same server.
 */
package com.eldavo.cn

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTextInput
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** J8: e-commerce detail images, from the Home tile to the history's results. */
class EcommerceDetailTest : AppTest() {

    /** Runs the click action of the first node showing the text, wherever it is scrolled to. */
    private fun tap(text: String) {
        waitForText(text)
        // Unlike performClick, the semantics OnClick action needs no visible touch target, so a
        // node scrolled out of view or covered still responds.
        compose.onAllNodesWithText(text)[0].performSemanticsAction(SemanticsActions.OnClick)
    }

    private fun openDetail() {
        // With this flag set, the launch goes straight to the main screen instead of the
        // onboarding pages.
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        tap("商品详情图")
        waitForText("商品原图")
    }

    /** Answers the image picker the upload card opened with these files. */
    private fun pick(vararg files: File) {
        click("上传商品图")
        // The picker was started for a result from this activity, so its shadow holds the pending
        // request.
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).first()
        // The answer must carry the original request's intent, or receiveResult cannot match it to
        // the caller.
        val request = shadowOf(activity).nextStartedActivityForResult
        val uris = files.map { Uri.fromFile(it) }
        // The first file seeds the ClipData and the rest are appended, so two files give a clip of
        // two items; an empty call fails at uris[0].
        val clip = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().apply { clipData = clip })
        // Lets the screen show the picked images before the test goes on.
        compose.waitForIdle()
    }

    private fun png(name: String, color: Int): File {
        val file = File(AppContext.getInstance().context.cacheDir, name)
        // A 32×32 image filled with one colour, so each call writes a small valid PNG with a
        // distinct colour.
        val bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    private fun fill(product: String, audience: String) {
        // Relies on composition order: the first text field is the product name, the second the
        // target audience.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(product)
        fields[1].performTextInput(audience)
    }

    @Test
    fun submitShowsTheRecordThenItsResultsAndContinuesEditing() {
        openDetail()
        pick(png("a.png", 0xFFCC3333.toInt()), png("b.png", 0xFF3333CC.toInt()))
        fill("纯棉短袖T恤", "年轻女性")
        // Log size before submitting, so the check below looks only at the calls this click
        // caused.
        val before = server.log().size
        click("生成详情图")
        waitForText("商品详情图记录")
        waitForText("纯棉短袖T恤")
        assertTrue(server.log().drop(before).any { it.contains("task ecommerce") && it.contains("5 point(s) spent") })
        // Polled until the task is done: its results show and open in the gallery.
        waitForText("已完成")
        // The results section appears only once the polled task reports done.
        waitForText("生成结果")
        tap("查看全部")
        waitForText("全部下载")
        // Regenerating returns to the form with both texts still filled in, as the final assertion
        // checks.
        click("重新生成")
        waitForText("生成详情图")
        assertTrue(hasText("纯棉短袖T恤") && hasText("年轻女性"))
    }

    @Test
    fun submitChecksRefuseMissingInputsAndPoints() {
        // The server is shared by every test in the JVM, so the finally block puts back 100 points
        // for later tests.
        server.startingPoints(1)
        try {
            openDetail()
            // Checks fire in order: image, then product name, then audience, then points; each
            // message shows only once the one before it is satisfied.
            click("生成详情图")
            waitForText("请先上传商品图片")
            pick(png("c.png", 0xFF33AA33.toInt()))
            click("生成详情图")
            waitForText("请输入商品名称")
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("陶瓷杯")
            click("生成详情图")
            waitForText("请输入目标人群")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("上班族")
            // Five images cost five points; this user has one.
            val before = server.log().size
            click("生成详情图")
            waitForToast("点数不足")
            assertTrue(server.log().drop(before).none { it.contains("task ecommerce") })
        } finally {
            server.startingPoints(100)
        }
    }

    @Test
    fun productImageThatIsNoPictureEndsAsFailedTask() {
        openDetail()
        // A file named .png whose content is plain text, so it cannot be read as an image.
        val broken = File(AppContext.getInstance().context.cacheDir, "broken.png").apply { writeText("not a picture") }
        pick(broken)
        fill("坏图商品", "测试人群")
        click("生成详情图")
        waitForText("坏图商品")
        waitForText("生成失败")
        // A failed task shows no results section.
        assertTrue(!hasText("生成结果"))
    }
}
