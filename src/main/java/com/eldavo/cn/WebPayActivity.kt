/*
 * Hosts a bare WebView that opens a payment page and hands the payment app link off to the system.
 * start() passes the URL and an optional referer as extras, and onCreate reads them and loads the
 * page. The WebViewClient catches alipay and weixin scheme links and fires them as VIEW intents
 * instead of loading them. isEnterPause links pause and resume, so the first resume after any
 * pause closes the activity.
 */
package com.eldavo.cn

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.ComponentActivity

/** 单纯的支付宝/微信 WebView 容器 */
class WebPayActivity : ComponentActivity() {
    private lateinit var webView: WebView
    /**
     * This is set on every pause and never cleared, even a pause that has nothing to do with the
     * payment app.
     */
    private var isEnterPause = false

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_REFERER = "referer"

        fun start(context: Context, url: String, referer: String = "") {
            context.startActivity(
                Intent(context, WebPayActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_REFERER, referer)
            )
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        webView = WebView(this)
        setContentView(webView)

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val url = request.url.toString()
                if (url.startsWith("alipays://") || url.startsWith("alipay://")) {
                    // A failed launch, such as when no app handles the scheme, is swallowed, and
                    // the link still counts as handled, so the WebView never tries to load it.
                    runCatching {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    return true
                }
                if (url.startsWith("weixin://")) {
                    runCatching {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    }
                    return true
                }
                // Any other URL, such as https, loads inside the WebView.
                return false
            }
        }
        webView.webChromeClient = WebChromeClient()

        val targetUrl = intent.getStringExtra(EXTRA_URL).orEmpty()
        val referer = intent.getStringExtra(EXTRA_REFERER).orEmpty()
        if (targetUrl.isNotEmpty()) {
            // The Referer header goes only with this first load, and only when it is not empty.
            if (referer.isNotEmpty()) webView.loadUrl(targetUrl, mapOf("Referer" to referer))
            else webView.loadUrl(targetUrl)
        }
    }

    override fun onBackPressed() {
        val url = webView.url
        // A URL with alipay.com anywhere in it closes the activity instead of stepping back
        // through the history.
        if (url != null && url.contains("alipay.com")) {
            finish()
        } else if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // Close once the user comes back from the external payment app
        if (isEnterPause) finish()
    }

    override fun onPause() {
        isEnterPause = true
        super.onPause()
    }

    override fun onDestroy() {
        // Frees the WebView before the activity is torn down.
        webView.destroy()
        super.onDestroy()
    }
}
