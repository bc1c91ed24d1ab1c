package com.eldavo.cn.ui

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.JavascriptInterface

/** Bridge exposed to the captcha page as `app`; callbacks are posted to the main thread. */
internal class CaptchaJsInterface(
    private val onSuccess: (String) -> Unit,
    private val onDismiss: () -> Unit,
) {
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * WebView calls this off the main thread, so posting keeps onSuccess on the UI thread.
     */
    @JavascriptInterface
    fun captcha(msg: String) {
        Log.d("CaptchaWebView", "captcha called: $msg")
        mainHandler.post { onSuccess(msg) }
    }

    /**
     * msg is only logged; every close request dismisses.
     */
    @JavascriptInterface
    fun close(msg: String) {
        Log.d("CaptchaWebView", "close called: $msg")
        mainHandler.post { onDismiss() }
    }
}
