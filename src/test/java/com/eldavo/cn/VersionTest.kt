package com.eldavo.cn

import android.app.Application
import android.content.Intent
import android.os.Environment
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * J5: the update check on Home entry. VersionUpdateManager checks once per process, so each
 * scenario is a class of its own (surefire runs each class in a fresh JVM).
 */
abstract class VersionCheckTest : AppTest() {
    protected val app: Application get() = ApplicationProvider.getApplicationContext()
    protected val apk = ByteArray(4096) { it.toByte() }
    private var flow: ActivityScenario<UpdateFlowActivity>? = null

    @After
    fun closeFlow() {
        flow?.close()
    }

    /** Reaches Home with the server offering [version], and waits for its version check. */
    protected fun openHome(version: String, force: Boolean) {
        server.latestVersion(version, "修复了若干已知问题", force, apk)
        AppContext.getInstance().getSPHelper().setKeyValue("ONBOARDING_FLOW_COMPLETED", true)
        launchAgreed()
        waitFor { server.log().any { it.contains("versionCheck") } }
    }

    /** The next started activity matching [match] (Robolectric only records what is started). */
    protected fun waitForStarted(match: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        waitFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull(match)?.also { found = it } != null }
        return found!!
    }

    /** Opens the update screen the check asked for. */
    protected fun openUpdateFlow() {
        val intent = waitForStarted { it.component?.className == UpdateFlowActivity::class.java.name }
        flow = ActivityScenario.launch(intent)
        waitForText("修复了若干已知问题")
    }
}

class VersionTest : VersionCheckTest() {
    @Test
    fun newerVersionShowsThePopupAndTheDownloadReachesTheInstall() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        openHome("1.1.0", force = false)
        openUpdateFlow()
        assertTrue(hasText("取消"))
        // A download cut off midway is not reused: the next tap downloads the file whole.
        server.brokenDownloads(true)
        click("立即更新")
        waitFor { server.log().any { it.contains("cut off") } }
        waitForText("立即更新")
        server.brokenDownloads(false)
        click("立即更新")
        val install = waitForStarted { it.action == Intent.ACTION_VIEW }
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("content://com.eldavo.cn.fileprovider/update_apk/update-1.1.0.apk", install.data.toString())
        val file = File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "updates/update-1.1.0.apk")
        assertArrayEquals(apk, file.readBytes())
    }
}

class VersionCurrentTest : VersionCheckTest() {
    @Test
    fun currentVersionShowsNoPopup() {
        openHome("1.0.0", force = false)
        compose.waitForIdle()
        Thread.sleep(500)
        compose.waitForIdle()
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == UpdateFlowActivity::class.java.name })
        assertFalse(hasText("发现新版本"))
    }
}

class VersionForcedTest : VersionCheckTest() {
    @Test
    fun forcedUpdateCannotBeDismissed() {
        openHome("2.0.0", force = true)
        openUpdateFlow()
        assertFalse(hasText("取消"))
        InstrumentationRegistry.getInstrumentation().runOnMainSync { ShadowDialog.getLatestDialog().onBackPressed() }
        compose.waitForIdle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(hasText("立即更新"))
    }
}
