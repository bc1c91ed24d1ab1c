/*
 * Runs the page's onPaySuccess JavaScript hook, switching to the main thread that WebView calls
 * require.
 */
package com.eldavo.cn

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WebActivity.notifyPaySuccess() {
    withContext(Dispatchers.Main) {
        webView.loadUrl("javascript:onPaySuccess && onPaySuccess()")
    }
}
