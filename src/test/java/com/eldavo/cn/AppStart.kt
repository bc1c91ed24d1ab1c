package com.eldavo.cn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.test.platform.app.InstrumentationRegistry
import java.io.File
import java.time.Duration
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command (README): runs the app from MainActivity against the stand-in backend as a
 * user would on a first open, on a phone-sized screen, printing the texts each screen shows and writing a PNG of it under
 * target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp-xxhdpi")
class AppStart : AppTest() {

    @Test
    fun run() {
        println("stand-in backend at ${server.baseUrl()}")
        launch()
        waitForText("用户协议及隐私政策")
        show("1-privacy")
        click("同意并继续")
        waitForText("下一步")
        show("2-onboarding")
        click("跳过")
        waitForText("游客登录")
        show("3-login")
        compose.onNodeWithContentDescription("未同意协议").performClick()
        click("游客登录")
        waitForText("首页")
        // The loading popup hides 280 ms after the last call: let the paused main looper's clock run on.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); !hasText("加载中") }
        show("4-main")
    }

    private fun show(name: String) {
        compose.waitForIdle()
        val texts = compose.onAllNodes(isRoot()).fetchSemanticsNodes().flatMap { collectTexts(it) }
        println("== screen $name ==")
        texts.distinct().forEach { println("  $it") }
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        InstrumentationRegistry.getInstrumentation().runOnMainSync {
            val roots = windowRoots()
            val first = roots.first()
            val bitmap = Bitmap.createBitmap(first.width, first.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            roots.forEach { it.draw(canvas) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        println("  screenshot: ${file.path}")
    }

    private fun collectTexts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { collectTexts(it) }

    /** Every window's root view (the activity's, then dialogs above it), bottom to top. */
    @Suppress("UNCHECKED_CAST")
    private fun windowRoots(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance) as List<View>
        return views.filter { it.width > 0 && it.height > 0 }
    }
}
