/*
 * Runs application startup. onCreate stores the process-wide instance, turns logging off, and
 * initialises the shared context, the data container and the version updater. It then resolves the
 * install channel from manifest metadata and configures screen-size adaptation. The chat,
 * analytics, ad-statistics and customer-service integrations wait in initAfterAgreement, which
 * onCreate runs only if the user agreement has already been accepted. The resolved channel is kept
 * in the channel field and also persisted under APP_CHANNEL, so the later integration setup can
 * read it. When nothing usable is found, the channel falls back to "xiaomi".
 */
package com.eldavo.cn.application

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import com.blankj.utilcode.util.LogUtils
import com.cqaz.adstatistics.FengliAdSDK
import com.eldavo.cn.AppContext
import com.eldavo.cn.CustomerServiceIntegration
import com.eldavo.cn.UmengAnalyticsManager
import com.eldavo.cn.Utils.UIUtils
import com.eldavo.cn.VersionUpdateManager
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.wechat.WechatManager
import me.jessyan.autosize.AutoSizeConfig

/** App 入口：仅保留初始化。 */
class BaseApplication : Application() {

    /**
     * Filled during onCreate by getChannelName, which always leaves it non-null; readers still
     * guard it with a "xiaomi" fallback.
     */
    private var channel : String? = null

    override fun onCreate() {
        super.onCreate()
        // Assigned before the other initialisers run, so getInstance already returns this object
        // while they execute.
        instance = this
        LogUtils.getConfig().setLogSwitch(false)
        AppContext.getInstance().init(this)
        AppContainer.init(this)
        VersionUpdateManager.initialize(this)

        // Must run before initAfterAgreement, because the analytics and ad-statistics setup read
        // the channel that this call stores.
        this.getChannelName(this)

        initAutoSize()

        if (UIUtils.isAgreeXY()) {
            initAfterAgreement()
        }
    }

    fun initAfterAgreement() {

        AppContext.getInstance().init(this)

        WechatManager.init(this)
        UmengAnalyticsManager.initialize(this, this.channel ?: "xiaomi")

        initAdStatistics()

        CustomerServiceIntegration.initialize(this)
    }

    /**
     * 初始化第三方埋点上报 SDK AdStatistics。
     */
    private fun initAdStatistics() {
        // A blank app key turns ad statistics off entirely; the skip is logged at debug level.
        if (AD_STATISTICS_APP_KEY.isBlank()) {
            LogUtils.d("AdStatistics: 未配置 AD_STATISTICS_APP_KEY，跳过初始化")
            return
        }
        // The channel is chosen in this order: the field if it is non-blank, then the persisted
        // APP_CHANNEL value if that is non-blank, then "xiaomi". For example, a null field and a
        // stored "" both fall through to "xiaomi".
        val channel = this.channel.takeIf { !it.isNullOrBlank() }
            ?: AppContext.getInstance().getSPHelper().getForeverValue("APP_CHANNEL")!!
                .takeIf { it.isNotBlank() }
            ?: "xiaomi"
        // orEmpty turns a missing ANDROID_ID into "", and the next check treats that as a reason
        // to skip initialisation.
        val androidId =
            android.provider.Settings.Secure.getString(contentResolver, android.provider.Settings.Secure.ANDROID_ID)
                .orEmpty()
        if (androidId.isEmpty()) {
            LogUtils.w("AdStatistics: ANDROID_ID 为空，跳过初始化")
            return
        }
        // Exceptions from the SDK are logged and swallowed, so startup continues.
        try {
            FengliAdSDK.getInstance().init(
                this,
                AD_STATISTICS_APP_KEY,
                channel,
                "",
                androidId,
                null,
            )
        } catch (e: Exception) {
            LogUtils.e(e)
        }
    }


    companion object{
        //心跳间隔20秒
        private const val HEART_BEAT_RATE = 20 * 1000L

        private const val TAG = "BaseApplication"

        private const val AD_STATISTICS_APP_KEY = ""

        var ariaTaskID = ""
        @Synchronized
        fun getInstance(): BaseApplication? {
            return instance
        }
        @JvmField
        var initSuccess = false

        private var instance: BaseApplication? = null
    }

    /**
     * Sizes are scaled against a 360 x 720 dp design, and the system font scale is ignored.
     */
    private fun initAutoSize() {
        AutoSizeConfig.getInstance()
            .setDesignWidthInDp(360) // 设计稿的宽度（单位：dp）
            .setDesignHeightInDp(720) // 设计稿的高度（单位：dp）
            .setExcludeFontScale(true) // 是否排除字体缩放比例（默认检查）
            .setUseDeviceSize(false) // 是否使用设备的实际尺寸，如果为 true，则全面屏或刘海屏会被计算在内
            .setLog(false) // 是否输出日志
            .setCustomFragment(true) // 对 Fragment 是否进行测量，但是子 Fragment 必须实现 ICustomAdapt 接口并且 isBaseOnWidth() 返回 false
            .externalAdaptManager
    }
    
    /**
     * Reads UMENG_CHANNEL from the manifest meta-data. A String is used if it is non-blank, an Int
     * is treated as a string resource ID and resolved, and any other type gives null. A null
     * result becomes "xiaomi", and the value is persisted under APP_CHANNEL. Any exception, such
     * as a failed package lookup, also yields "xiaomi", followed by a best-effort persist whose
     * own failure is ignored.
     */
    private fun getChannelName(context: Context?): String? {
        if (context == null) {
            return null
        }
        try {
            val packageManager: PackageManager = context.packageManager
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA)
            val bundle = applicationInfo.metaData
            if (bundle != null && bundle.containsKey("UMENG_CHANNEL")) {
                val channelValue = bundle.get("UMENG_CHANNEL")
                this.channel = when (channelValue) {
                    is String -> channelValue.takeIf { it.isNotBlank() }
                    is Int -> runCatching { context.getString(channelValue) }
                        .getOrNull()
                        ?.takeIf { it.isNotBlank() }

                    else -> null
                }
            }

            if (channel == null) {
                this.channel = "xiaomi"
            }

            if (!channel.isNullOrBlank()) {
                AppContext.getInstance().getSPHelper()
                    .setForeverValue("APP_CHANNEL", checkNotNull(this.channel))
            }
        }  catch (e: Exception) {
            LogUtils.e(e)
            this.channel = "xiaomi"
            runCatching {
                AppContext.getInstance().getSPHelper()
                    .setForeverValue("APP_CHANNEL", checkNotNull(this.channel))
            }
        }
        return this.channel
    }
}
