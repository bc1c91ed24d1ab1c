/*
 * Hosts one WebView page and lets its script start payments, open links and close the screen
 * through a JavaScript bridge named "app". onCreate reads the url and title extras, builds the
 * views (an optional native title bar, with a Compose overlay on top for the loading popup and the
 * bind-before-recharge popup) and loads the page with session headers. A recharge call from the
 * page passes the review-guest guard and the isCreatingOrder flag, then launches
 * startRechargeOrder. createOrderAndPay asks the backend for an order and either hands its payload
 * to the WeChat or Alipay SDK or opens a web payment page. For web payments the order number waits
 * under NEED_CHECK_PAY_ORDER until onResume clears it and verifies the order behind a modal
 * dialog.
 */
package com.eldavo.cn

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.lifecycleScope
import com.alipay.sdk.app.PayTask
import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonElement
import com.eldavo.cn.network.ApiRepository
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.AuthEventBus
import com.eldavo.cn.network.BindPhoneEventBus
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.startup.StartupLaunchState
import com.eldavo.cn.ui.AppLoadingPopup
import com.eldavo.cn.ui.AppPopup
import com.eldavo.cn.wechat.WechatManager
import com.eldavo.cn.wxapi.WechatPayCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class WebActivity : ComponentActivity() {
    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        /**
         * Titles are matched exactly, so only these three get the native title bar; any other
         * title, including an empty one, gets a full-screen WebView.
         */
        private val TITLES_WITH_BAR = setOf("用户协议", "隐私政策", "在线客服")

        /**
         * The title defaults to empty, so a page started without one shows no title bar.
         */
        fun start(context: android.content.Context, url: String, title: String = "") {
            context.startActivity(
                Intent(context, WebActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
            )
        }

        /**
         * The blank check comes first, so a null title never reaches the set lookup: "隐私政策" gives
         * true, while "" or null gives false.
         */
        fun shouldShowTitleBar(title: String?): Boolean {
            return !title.isNullOrBlank() && TITLES_WITH_BAR.contains(title)
        }
    }

    /**
     * Created in onCreate before the layout is built; the back key, the bridge and onDestroy all
     * assume it is already set.
     */
    internal lateinit var webView: WebView
    private var pageTitle: String = ""
    /**
     * Both state holders are read inside the overlay's setContent, so writing their value from
     * anywhere re-renders the overlay.
     */
    private val paymentLoadingVisible = mutableStateOf(false)
    private val showBindRechargePopup = mutableStateOf(false)
    /**
     * Holds at most one dialog; it is set to null on dismiss, so the next show builds a fresh one.
     */
    private var pendingPayVerifyDialog: AlertDialog? = null
    /**
     * Bridge calls run on the WebView's own thread, not the main thread, so the flag is volatile.
     * While it is true, further recharge calls from the page are dropped.
     */
    @Volatile
    internal var isCreatingOrder: Boolean = false
    /**
     * Set while a pending-order check is scheduled or running and reset in that coroutine's
     * finally block, so onResume cannot start a second check.
     */
    @Volatile
    private var isCheckingPendingOrder: Boolean = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", which hides the title bar.
        pageTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        // The WebView must exist before createActivityRootContainer, because the layout embeds
        // this instance.
        webView = WebView(this)
        setContentView(createActivityRootContainer())

        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            allowFileAccess = false
        }
        WechatManager.init(this)
        webView.webViewClient = PayWebViewClient()
        webView.webChromeClient = WebChromeClient()
        // The page reaches only the @JavascriptInterface methods of the bridge, through the global
        // object named "app".
        webView.addJavascriptInterface(PayJSBridge(), "app")

        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // The headers go only with this first request; later navigations inside the WebView do not
        // carry them. An empty url leaves the page blank.
        if (url.isNotEmpty()) webView.loadUrl(url, buildHeaders())
    }

    override fun onResume() {
        super.onResume()
        // A web payment left an order to verify when the user comes back
        val needCheckOrder =
            AppContext.getInstance().getSPHelper().getKeyValue("NEED_CHECK_PAY_ORDER")
        // Nothing happens when no order number is stored or a check is already running. For
        // example, returning from a payment page with "SN1" stored schedules a check of "SN1".
        if (needCheckOrder.isNullOrEmpty() || isCheckingPendingOrder) return
        schedulePendingOrderCheck(needCheckOrder)
    }

    /**
     * Steps back through the web history first and closes the screen only when there is no history
     * left.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
            return
        }
        super.onBackPressed()
    }

    /**
     * The overlay and the verify dialog are hidden before the WebView is destroyed, so no window
     * outlives the activity.
     */
    override fun onDestroy() {
        paymentLoadingVisible.value = false
        pendingPayVerifyDialog?.dismiss()
        pendingPayVerifyDialog = null
        webView.destroy()
        super.onDestroy()
    }

    /**
     * Its methods are called on a WebView background thread, so every step that touches views or
     * finishes the activity is posted with runOnUiThread.
     */
    inner class PayJSBridge {

        /**
         * Returns "" rather than null, so the page always gets a string.
         */
        @JavascriptInterface
        fun getToken(): String = AppContext.getInstance().getSPHelper().getToken().orEmpty()

        @JavascriptInterface
        fun getUserId(): String = AppContext.getInstance().getSPHelper().getUserId().orEmpty()

        private fun notifyGuideClose() {
            // Calls the page's own guideClose function; loadUrl must run on the UI thread.
            runOnUiThread { webView.loadUrl("javascript:guideClose()") }
        }

        /**
         * Shared path for every recharge overload. mode picks the SDK ("app") or web payment
         * branch in createOrderAndPay, and logMethod only labels the log lines.
         */
        private fun startRecharge(
            vid: String,
            payType: String,
            activityId: String,
            mode: String,
            logMethod: String
        ) {
            val shouldBlockRecharge = shouldBlockRechargeForReviewGuest()
            Log.d(
                "WebActivity",
                "$logMethod startRecharge reviewGuardResult=$shouldBlockRecharge vid=$vid payType=$payType mode=$mode activityId=$activityId"
            )
            // A blocked call opens the bind popup and leaves isCreatingOrder untouched, so the
            // page can try again after binding.
            if (shouldBlockRecharge) {
                Log.d("WebActivity", "$logMethod blocked: review guest without bind")
                showBindRechargePopup.value = true
                return
            }
            if (isCreatingOrder) return
            Log.d(
                "WebActivity",
                "$logMethod vid=$vid payType=$payType mode=$mode activityId=$activityId"
            )
            // The flag is set before the coroutine launches, so a second tap that arrives before
            // the order request starts is already dropped.
            isCreatingOrder = true
            notifyGuideClose()
            // lifecycleScope cancels this work when the activity is destroyed.
            lifecycleScope.launch { startRechargeOrder(vid, payType, mode, activityId) }
        }

            /**
             * These overloads let the page call with two, three or four arguments. All use mode
             * "app"; a missing activityId becomes "" and a numeric one becomes its decimal string,
             * e.g. 7 becomes "7".
             */
            @JavascriptInterface
            fun recharge(vid: String, payType: String) { startRecharge(vid, payType, "", "app", "recharge") }
            @JavascriptInterface
            fun recharge(vid: String, payType: String, vipName: String) { startRecharge(vid, payType, "", "app", "recharge") }
            @JavascriptInterface
            fun recharge(vid: String, payType: String, vipName: String, activityId: Int) { startRecharge(vid, payType, activityId.toString(), "app", "recharge") }
            @JavascriptInterface
            fun recharge(vid: String, payType: String, vipName: String, activityId: String) { startRecharge(vid, payType, activityId, "app", "recharge") }

            /**
             * Same argument shapes as recharge, but with mode "web", so the order goes through the
             * web payment branch.
             */
            @JavascriptInterface
            fun recharge_web(vid: String, payType: String) { startRecharge(vid, payType, "", "web", "recharge_web") }
            @JavascriptInterface
            fun recharge_web(vid: String, payType: String, vipName: String) { startRecharge(vid, payType, "", "web", "recharge_web") }
            @JavascriptInterface
            fun recharge_web(vid: String, payType: String, vipName: String, activityId: String) { startRecharge(vid, payType, activityId, "web", "recharge_web") }
            @JavascriptInterface
            fun recharge_web(vid: String, payType: String, vipName: String, activityId: Int) { startRecharge(vid, payType, activityId.toString(), "web", "recharge_web") }

        /**
         * Closes the activity outright, regardless of web history, unlike the back key.
         */
        @JavascriptInterface
        fun backJS() { runOnUiThread { finish() } }

        /**
         * A trimmed login of "1" means the target needs a session. Without a token, AuthEventBus
         * is signalled and this screen closes, e.g. (" 1 ", url) with no token. Pages on an own
         * host open in a new WebActivity with no title; other links go to an outside app.
         */
        private fun openUrlInternal(login: String, url: String) {
            runOnUiThread {
                if (url.isBlank()) return@runOnUiThread
                val needLogin = login.trim() == "1"
                val token = AppContext.getInstance().getSPHelper().getToken().orEmpty()
                if (needLogin && token.isBlank()) {
                    AuthEventBus.emit()
                    this@WebActivity.finish()
                    return@runOnUiThread
                }
                if (isOwnPage(url)) start(this@WebActivity, url) else openExternally(url)
            }
        }

        @JavascriptInterface
        fun openurl(login: String, url: String) { openUrlInternal(login, url) }
        /**
         * A numeric login flag is compared as text, so 1 becomes "1" and needs a session.
         */
        @JavascriptInterface
        fun openurl(login: Int, url: String) { openUrlInternal(login.toString(), url) }
        @JavascriptInterface
        fun goBack() { runOnUiThread { finish() } }

        /**
         * Every closing variant below, whatever its argument, simply finishes the activity on the
         * UI thread.
         */
        @JavascriptInterface
        fun close(num: Int) { runOnUiThread { finish() } }
        @JavascriptInterface
        fun close(num: String) { runOnUiThread { finish() } }
        @JavascriptInterface
        fun exit() { runOnUiThread { finish() } }
        @JavascriptInterface
        fun back() { runOnUiThread { finish() } }
        /**
         * Reloads the current page.
         */
        @JavascriptInterface
        fun refresh() { runOnUiThread { webView.reload() } }
    }

    /**
     * Decides each navigation the WebView would otherwise follow itself; returning true stops the
     * WebView from loading that URL.
     */
    private inner class PayWebViewClient : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            val url = request.url.toString()
            return when {
                // Payment-app schemes never load in the page; the prefix "alipay" matches every
                // scheme that starts with it.
                url.startsWith("weixin://") || url.startsWith("alipay") -> {
                    openExternally(url)
                    true
                }
                // Covers both http and https. Off-host pages open in the browser, while own pages
                // and any other scheme stay in the WebView.
                url.startsWith("http") && !isOwnPage(url) -> {
                    openExternally(url)
                    true
                }
                else -> false
            }
        }
    }

    /** The opened page's host or the backend's: only their pages get the bridge, the session and the headers. */
    private fun isOwnPage(url: String): Boolean {
        // A URL without a host never counts as own. Hosts must match exactly, so a subdomain of an
        // own host is treated as outside.
        val host = Uri.parse(url).host ?: return false
        return host == Uri.parse(intent.getStringExtra(EXTRA_URL).orEmpty()).host ||
            host == Uri.parse(AppContext.getInstance().getSPHelper().getBaseUrl()).host
    }

    /** Hands the link to the app that handles it: WeChat, Alipay, or the browser for an outside page; says so when none is installed. */
    private fun openExternally(url: String) {
        // Any failure to start an activity, such as no app for the link, is caught and turned into
        // a toast chosen by the link's scheme.
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) } catch (_: Throwable) {
            showToast(when { url.startsWith("weixin://") -> "请先安装微信"; url.startsWith("alipay") -> "请先安装支付宝"; else -> "无法打开该链接" })
        }
    }

    /**
     * Blocks only when all three hold: review mode, guest login ("1") and not bound. The login
     * type comes from the user info when it is "1" to "4", otherwise from preferences. For
     * example, info type "" with stored type "1", isbind "0" and release state "1" blocks. Types
     * "2" and "3" always count as bound, and type "4" never blocks.
     */
    private fun shouldBlockRechargeForReviewGuest(): Boolean {
        val spHelper = AppContext.getInstance().getSPHelper()
        val userInfo = spHelper.getUserInfoBean()
        val spLoginType = spHelper.getLoginType()
        val normalizedLoginType = when (userInfo.loginType) {
            "1", "2", "3", "4" -> userInfo.loginType
            else -> spLoginType
        }
        val isGuestLogin = normalizedLoginType == "1"
        val tempLoginBound = normalizedLoginType == "2"
        val oneClickBound = normalizedLoginType == "3"
        val isBound = when {
            tempLoginBound || oneClickBound -> true
            else -> userInfo.isbind == "1"
        }
        val reviewMode = StartupLaunchState.isReviewMode || spHelper.getReleaseState() == "1"
        val shouldBlock = reviewMode && isGuestLogin && !isBound
        Log.d(
            "WebActivity",
            "recharge guard reviewMode=$reviewMode startupReview=${StartupLaunchState.isReviewMode} " +
                "releaseState=${spHelper.getReleaseState()} rawLoginType=${userInfo.loginType} loginType=$normalizedLoginType spLoginType=$spLoginType isGuestLogin=$isGuestLogin " +
                "isBind=${userInfo.isbind} isBound=$isBound shouldBlock=$shouldBlock"
        )
        return shouldBlock
    }

    /**
     * Wraps AppPopup; the close and confirm actions come from the overlay in
     * createActivityRootContainer.
     */
    @Composable
    private fun BindRechargeBlockedPopup(
        onClose: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        AppPopup(onClose, true, content = bindRechargeBlockedPopupContent(onDismiss = onClose, onBind = onConfirm))
    }

    /**
     * The trimmed CREATE_ORDER_TYPE preference is sent with the order request, which runs on the
     * IO dispatcher. A failure shows the error message, or a fallback text, and ends the call. The
     * branch follows the requested mode, not the mode in the response, which is only logged.
     */
    internal suspend fun createOrderAndPay(vid: String, payType: String, mode: String, activityId: String) {
        val spHelper = AppContext.getInstance().getSPHelper()
        val createOrderType = spHelper.getKeyValue("CREATE_ORDER_TYPE").orEmpty().trim()
        val result: ApiResult<PaymentOrderDataBean> = withContext(Dispatchers.IO) {
            ApiRepository.createPaymentOrder(vid, payType, mode, activityId, createOrderType)
        }
        val orderData = when (result) {
            is ApiResult.Failure -> {
                showToast(result.error.message ?: "创建订单失败")
                return
            }
            is ApiResult.Success -> result.value
        }
        // A missing order number becomes "", which is still passed on.
        val orderSn = orderData.orderSn.orEmpty()
        val data: JsonElement? = orderData.data
        // A string payload is used as is, anything else as its JSON text
        val payData = data?.let {
            if (it.isJsonPrimitive && it.asJsonPrimitive.isString) it.asString else it.toString()
        }.orEmpty()
        // In app mode, payType "1" goes to WeChat and "2" to Alipay; any other value only shows a
        // toast.
        if (mode == "app") {
            Log.i("走app支付", "createOrderAndPay requestedMode=$mode responseMode=${orderData.mode}")
            when (payType) {
                "1" -> launchWechatPay(orderSn, payData)
                "2" -> launchAlipay(orderSn, payData)
                else -> showToast("暂不支持该支付方式")
            }
            return
        }
        Log.i("走web支付", "createOrderAndPay requestedMode=$mode responseMode=${orderData.mode}")
        // A web payment needs a non-empty payload; otherwise nothing is stored and no page opens.
        if (payData.isEmpty()) {
            showToast("支付参数异常")
            return
        }
        // Stored before the page opens, so onResume finds the order when the user comes back; it
        // is cleared again if opening fails, so no check runs.
        spHelper.setKeyValue("NEED_CHECK_PAY_ORDER", orderSn)
        withContext(Dispatchers.Main) {
            try {
                openPayPage(payType, payData, spHelper)
            } catch (e: Exception) {
                spHelper.setKeyValue("NEED_CHECK_PAY_ORDER", "")
                showToast("支付参数异常")
            }
        }
    }

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on its own thread. A missing
     * resultStatus becomes "", and the result is passed back on the UI thread with the order
     * number.
     */
    private fun launchAlipay(orderSn: String, signInfo: String) {
        if (signInfo.isEmpty()) {
            showToast("支付参数异常")
            return
        }
        Thread {
            val resultStatus = PayTask(this).payV2(signInfo, true)["resultStatus"].orEmpty()
            runOnUiThread { launchAlipayResult(resultStatus, orderSn, this) }
        }.start()
    }

    /**
     * The payload must be JSON with appid, partnerid, prepayid, noncestr, timestamp and sign;
     * package defaults to "Sign=WXPay". A missing key throws inside runCatching and shows the
     * parse-failure toast. The callback is registered before pay, so the result is tied to this
     * order number.
     */
    private fun launchWechatPay(orderSn: String, payDataJson: String) {
        if (!WechatManager.isInstalled()) {
            showToast("请先安装微信")
            return
        }
        runCatching {
            val payJson = JSONObject(payDataJson)
            WechatPayCallback.register { result -> launchWechatPayResult(result, orderSn, this) }
            WechatManager.pay(
                payJson.getString("appid"),
                payJson.getString("partnerid"),
                payJson.getString("prepayid"),
                payJson.optString("package", "Sign=WXPay"),
                payJson.getString("noncestr"),
                payJson.getString("timestamp"),
                payJson.getString("sign")
            )
        }.onFailure {
            showToast("支付参数解析失败")
        }
    }

    /**
     * Only Success versus Failure matters, and the success value is ignored. A failure shows a
     * toast and stops; a success shows one, refreshes the stored user info and then notifies the
     * page.
     */
    private suspend fun checkOrderAndRefresh(orderSn: String) {
        val result: ApiResult<*> = withContext(Dispatchers.IO) {
            ApiRepository.checkPaymentOrder(orderSn)
        }
        when (result) {
            is ApiResult.Success -> Unit
            is ApiResult.Failure -> {
                showToast("支付验证失败，请联系客服")
                return
            }
        }
        showToast("支付成功")
        refreshUserInfo()
        notifyPaySuccess()
    }

    /**
     * The stored key is cleared before checking, so a later onResume cannot check the same order
     * again, even if this check fails. The one-second delay runs before the request. The finally
     * block resets the flag and closes the dialog even when the coroutine is cancelled on destroy.
     */
    internal fun schedulePendingOrderCheck(orderSn: String) {
        if (isCheckingPendingOrder) return
        isCheckingPendingOrder = true
        AppContext.getInstance().getSPHelper().setKeyValue("NEED_CHECK_PAY_ORDER", "")
        showPendingPayVerifyDialog()
        lifecycleScope.launch {
            delay(1000L)
            try {
                checkOrderAndRefresh(orderSn)
            } finally {
                isCheckingPendingOrder = false
                dismissPendingPayVerifyDialog()
            }
        }
    }

    private fun showPendingPayVerifyDialog() {
        // Shows nothing new while a dialog is already on screen.
        if (pendingPayVerifyDialog?.isShowing == true) return
        pendingPayVerifyDialog = AlertDialog.Builder(this)
            .setTitle(getString(R.string.payment_verifying_title))
            .setMessage(getString(R.string.payment_verifying_message))
            .setCancelable(false)
            .create()
        pendingPayVerifyDialog?.setCanceledOnTouchOutside(false)
        pendingPayVerifyDialog?.show()
    }

    private fun dismissPendingPayVerifyDialog() {
        pendingPayVerifyDialog?.dismiss()
        pendingPayVerifyDialog = null
    }

    /**
     * Every error, including a network exception, is swallowed, and the stored user info is
     * replaced only when the response carries data.
     */
    private suspend fun refreshUserInfo() {
        runCatching {
            val result: BaseResponseBean<UserInfoBean> = withContext(Dispatchers.IO) {
                ApiRepository.getUserInfo()
            }
            result.data?.let { AppContext.getInstance().getSPHelper().setUserInfoBean(it) }
        }
    }

    /**
     * Can be called from any thread; on the main thread runOnUiThread runs the toast at once.
     */
    internal fun showToast(msg: String) {
        runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
    }

    /**
     * A null token or device ID is sent as "", so every header key is always present.
     */
    private fun buildHeaders(): Map<String, String> {
        val spHelper = AppContext.getInstance().getSPHelper()
        return mapOf(
            "token" to (spHelper.getToken() ?: ""),
            "access-token" to spHelper.getForeverValue("APP_ACCESS_TOKEN"),
            "channel" to spHelper.getForeverValue("APP_CHANNEL"),
            "device" to (spHelper.getDeviceID() ?: ""),
            "version" to AppUtils.getAppVersionName()
        )
    }

    /**
     * Stacks the page content and a full-size Compose overlay in one FrameLayout; the overlay is
     * added second, so it draws above the page.
     */
    private fun createActivityRootContainer(): View {
        val root = FrameLayout(this).apply {
            addView(
                createRootContainer(),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        val composeView = ComposeView(root.context).apply {
            // Ties the composition to the activity lifecycle, so it is disposed when the activity
            // is destroyed.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                AppLoadingPopup(visible = paymentLoadingVisible.value)
                // Confirming signals BindPhoneEventBus and closes this screen; closing only hides
                // the popup.
                if (showBindRechargePopup.value) {
                    BindRechargeBlockedPopup(
                        onClose = { showBindRechargePopup.value = false },
                        onConfirm = {
                            showBindRechargePopup.value = false
                            BindPhoneEventBus.emit()
                            this@WebActivity.finish()
                        }
                    )
                }
            }
        }

        root.addView(
            composeView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
        )

        return root
    }

    /**
     * Without a title bar the WebView itself is the content. With one, the WebView gets height 0
     * and weight 1, so it fills the space below the bar.
     */
    private fun createRootContainer(): View {
        if (!shouldShowTitleBar(pageTitle)) return webView
        return LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            addView(createTitleBar())
            addView(webView, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                1f
            ))
        }
    }

    /**
     * The bar is the status bar height plus 48dp tall, and the top padding pushes its content
     * below the status bar. For example, a 72px status bar at density 3 gives 72 + 144 = 216px.
     */
    private fun createTitleBar(): View {
        val statusBarHeight = getStatusBarHeight()
        val titleBarHeight = dp(48)
        return FrameLayout(this).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                statusBarHeight + titleBarHeight
            )
            setBackgroundColor(Color.WHITE)
            setPadding(0, statusBarHeight, 0, 0)

            addView(ImageView(context).apply {
                setImageResource(R.mipmap.icon_login_back)
                // The back icon closes the activity without stepping back through the web history.
                setOnClickListener { this@WebActivity.finish() }
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                layoutParams = FrameLayout.LayoutParams(
                    dp(44),
                    titleBarHeight
                ).apply {
                    gravity = Gravity.START or Gravity.CENTER_VERTICAL
                    marginStart = dp(8)
                }
            })

            addView(TextView(context).apply {
                text = pageTitle
                setTextColor(Color.parseColor("#111827"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                gravity = Gravity.CENTER
                typeface = Typeface.DEFAULT_BOLD
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    titleBarHeight
                ).apply {
                    gravity = Gravity.CENTER
                }
            })

            // A 1dp divider pinned to the bottom edge of the bar.
            addView(View(context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    dp(1)
                ).apply {
                    gravity = Gravity.BOTTOM
                }
                setBackgroundColor(Color.parseColor("#F3F4F6"))
            })
        }
    }

    /**
     * Truncates toward zero, e.g. dp(48) at density 2.75 gives 132.
     */
    private fun dp(value: Int): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            value.toFloat(),
            resources.displayMetrics
        ).toInt()
    }

    private fun getStatusBarHeight(): Int {
        // Looks up the system dimension by name; when it is not found the height is 0 and the bar
        // is just 48dp.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    /**
     * These two toggle the overlay's loading popup through the Compose state.
     */
    internal fun showPaymentLoadingDialog() { paymentLoadingVisible.value = true }
    internal fun dismissPaymentLoadingDialog() { paymentLoadingVisible.value = false }
}
