/*
 * Shows a web page inside a dialog, in a full-width box 320 dp tall with rounded white corners,
 * and lets the page call back through a JavaScript bridge named app. The AndroidView factory
 * builds the WebView, turns on scripts and DOM storage, and attaches a CaptchaJsInterface whose
 * captcha and close calls post onSuccess and onDismiss to the main thread. Back or an outside tap
 * calls onDismiss directly through the dialog.
 */
package com.eldavo.cn.ui

import android.annotation.SuppressLint
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog

@SuppressLint("SetJavaScriptEnabled")
@Composable
fun CaptchaWebViewDialog(
    url: String,
    onSuccess: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(320.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White),
            contentAlignment = Alignment.Center,
        ) {
            AndroidView(
                factory = { ctx ->
                    WebView(ctx).apply {
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        webViewClient = WebViewClient()
                        // The factory runs once per view, so the bridge keeps the callbacks and
                        // loadUrl keeps the url from the first composition; later values do not
                        // reach the page.
                        addJavascriptInterface(
                            CaptchaJsInterface(onSuccess, onDismiss),
                            "app",
                        )
                        loadUrl(url)
                    }
                },
                modifier = Modifier.fillMaxSize(),
                // Closing the dialog frees the page and its bridge.
                onRelease = { it.destroy() },
            )
        }
    }
}
