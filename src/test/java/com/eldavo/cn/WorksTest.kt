/*
 * Prepares tasks by calling the server's JSON API directly with OkHttp under the signed-in user's
 * token, then checks the Works tab. It covers finished tasks under their tabs, an imitation task
 * that a refresh brings to its video, and saving a result to the gallery or failing on a missing
 * file. GalleryProvider is registered under the MediaStore authority, so inserts land in its map
 * and written bytes land in files under the cache folder for the test to read back.
 */
package com.eldavo.cn

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.eldavo.cn.startup.BootstrapSessionFlow
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.io.FileOutputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A gallery for the test: a MediaStore insert becomes a file in the cache folder, written through
 * the stream the resolver hands out for its uri.
 */
class GalleryProvider : ContentProvider() {
    /**
     * Rows keyed by item uri; ids come from the map size, so the first insert gets id 1 and the
     * second id 2.
     */
    val saved = mutableMapOf<Uri, ContentValues>()
    /**
     * Lazy, so context is read after the provider is attached rather than at construction; the
     * folder is made on first use.
     */
    private val dir by lazy { File(context!!.cacheDir, "gallery").apply { mkdirs() } }

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri =
        ContentUris.withAppendedId(uri, saved.size + 1L).also { item ->
            saved[item] = ContentValues(values)
            // Opening an output stream for the new uri through the resolver writes into the file
            // named after its id.
            shadowOf(context!!.contentResolver).registerOutputStreamSupplier(item) { FileOutputStream(file(item)) }
        }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?): Int {
        // Merges the new values into the saved row, as a later IS_PENDING change does; an unknown
        // uri changes nothing but still answers 1.
        saved[uri]?.putAll(values)
        return 1
    }
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = if (saved.remove(uri) != null) 1 else 0
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) = null
    override fun getType(uri: Uri): String? = saved[uri]?.getAsString(MediaStore.MediaColumns.MIME_TYPE)

    fun file(uri: Uri) = File(dir, uri.lastPathSegment!!)
}

/** J14 works tab and J21 saving a result to the gallery. */
@Config(qualifiers = "w400dp-h1400dp")
class WorksTest : AppTest() {

    private val http = OkHttpClient()

    /** Opens Home as a new guest and answers that guest's token. */
    private fun signIn(): String {
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitFor { BootstrapSessionFlow.hasCachedUser() }
        return AppContext.getInstance().getSPHelper().getUserInfoBean().token!!
    }

    /** Calls the stand-in as the user does and answers its data. */
    private fun api(token: String, path: String, body: String): JsonObject {
        // POSTs a JSON body to the base URL plus api/v1/ plus path, with the token sent in a token
        // header.
        val request = Request.Builder().url(server.baseUrl() + "api/v1/" + path).header("token", token)
            .post(body.toRequestBody("application/json".toMediaType())).build()
        // use closes the response once its body is parsed; the assertion message is the whole
        // reply, so a failed call shows its code and message.
        val json = http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        assertEquals(json.toString(), 1, json["code"].asInt)
        return json
    }

    /** A replica task, looked at once so that the list finds it done. */
    private fun replica(token: String, videoUrl: String) {
        val uuid = api(token, "ai/replica/submit", """{"video_url":"$videoUrl","prompt":"去掉水印","ratio":"9:16","second":5}""")
            .getAsJsonObject("data")["uuid"].asString
        api(token, "ai/replica/detail", """{"uuid":"$uuid"}""")
    }

    /** A detail-image task of one image, looked at once so that the list finds it done. */
    private fun detail(token: String) {
        // The uuid is reserved by one call, passed to the submit, then used again for the detail
        // call.
        val uuid = api(token, "volc_ai/ecommerce/uuid", "{}").getAsJsonObject("data")["uuid"].asString
        val product = server.baseUrl() + "api/v1/render/FF0000/cup.png"
        api(token, "volc_ai/ecommerce/submit", """{"uuid":"$uuid","image_url":["$product"],"product":"保温杯","quantity":1}""")
        api(token, "volc_ai/ecommerce/detail", """{"uuid":"$uuid","type":1}""")
    }

    private fun openWorks() {
        click("作品")
        waitForText("我的作品")
        // Idle after the title appears, so the list is composed before a tab is tapped.
        compose.waitForIdle()
    }

    /** The tab row scrolls: the tab is brought into view before the tap. */
    private fun openTab(tab: String) = compose.onAllNodesWithText(tab)[0].performScrollTo().performClick()

    @Test
    fun finishedTasksShowUnderTheirTabs() {
        val token = signIn()
        replica(token, server.baseUrl() + "api/v1/files/source.mp4")
        detail(token)
        openWorks()
        waitForText("去掉水印")
        assertTrue(hasText("已完成"))
        openTab("详情图")
        waitForText("保温杯")
        assertTrue(hasText("已完成"))
        // 查看全部 opens the work's result images.
        click("查看全部")
        waitForText("下载当前图片")
    }

    @Test
    fun processingImitationRefreshesToItsResult() {
        val image = server.baseUrl() + "api/v1/render/00FF00/person.png"
        api(signIn(), "action_imitation/submit", """{"image_urls":["$image"],"video_url":"${server.baseUrl()}api/v1/files/dance.mp4"}""")
        openWorks()
        openTab("动作模仿")
        // The task was only submitted, so the test waits until a refresh control shows and taps
        // the first one.
        waitFor { compose.onAllNodesWithContentDescription("刷新进度").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodesWithContentDescription("刷新进度")[0].performClick()
        waitForText("播放")
        assertTrue(hasText("已完成"))
    }

    @Test
    fun savingAResultPutsItInTheGallery() {
        // Registers GalleryProvider for the MediaStore authority, so the app's gallery insert
        // reaches it.
        val gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        detail(signIn())
        openWorks()
        openTab("详情图")
        click("下载")
        waitForToast("已保存到相册")
        // single fails unless the save made exactly one insert; an update must have set IS_PENDING
        // back to 0.
        val (uri, values) = gallery.saved.entries.single()
        assertEquals("image/png", values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
        assertEquals(0, values.getAsInteger(MediaStore.MediaColumns.IS_PENDING))
        // The stand-in's rendered PNG, written whole.
        assertEquals("PNG", String(gallery.file(uri).readBytes(), 1, 3))
    }

    @Test
    fun failedDownloadToastsAndSavesNothing() {
        val gallery = Robolectric.setupContentProvider(GalleryProvider::class.java, MediaStore.AUTHORITY)
        // The result points at missing.mp4, which this test never puts on the server; the expected
        // toast carries the 404 from downloading it.
        replica(signIn(), server.baseUrl() + "api/v1/files/missing.mp4")
        openWorks()
        click("下载")
        waitForToast("保存失败：下载失败：HTTP 404")
        assertTrue(gallery.saved.isEmpty())
    }
}
