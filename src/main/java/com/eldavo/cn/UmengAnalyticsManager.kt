/*
 * Forwards app analytics to the Umeng SDK behind a one-time initialization gate. Every public
 * method returns early until initialize has succeeded, and each SDK call is wrapped so a thrown
 * error is only logged. Page tracking is manual: trackPage maps a route to a page name, ends the
 * previously started page and starts the new one, keeping the open page in shared state that
 * clearCurrentPage ends and resets.
 */
package com.eldavo.cn

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.LogUtils
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure

object UmengAnalyticsManager {

    private const val UMENG_APP_KEY = "YOUR_UMENG_APP_KEY"
    private const val TAG = "UmengAnalytics"

    /**
     * Volatile so a write from one thread is seen by the others that read the gate.
     */
    @Volatile
    private var initialized = false

    /**
     * The page last passed to onPageStart and not yet ended; null when no page is open.
     */
    private var currentPageName: String? = null

    @JvmStatic
    fun initialize(application: Application, channel: String) {
        if (initialized) return
        // A blank key skips setup and leaves initialized false, so every other method stays a
        // no-op.
        if (UMENG_APP_KEY.isBlank()) {
            LogUtils.d("UmengAnalytics: 未配置 UMENG_APP_KEY，跳过初始化")
            return
        }
        try {
            UMConfigure.setLogEnabled(false)
            // Pre-init, the policy-grant result and full init run in this order inside one try.
            UMConfigure.preInit(application, UMENG_APP_KEY, channel)
            UMConfigure.submitPolicyGrantResult(application, true)
            UMConfigure.init(
                application,
                UMENG_APP_KEY,
                channel,
                UMConfigure.DEVICE_TYPE_PHONE,
                null        // Push Secret
            )
            // 手动采集页面
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL)
            // Set only after every setup step returned, so a throw anywhere leaves the gate closed
            // and a later call can try again.
            initialized = true
            LogUtils.d("UmengAnalytics: 初始化成功 channel=$channel")
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun onHostResume(context: Context) {
        if (!initialized) return
        try {
            MobclickAgent.onResume(context)
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun onHostPause(context: Context) {
        if (!initialized) return
        try {
            MobclickAgent.onPause(context)
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun trackPage(route: String?) {
        if (!initialized) return
        // A null route or a name that comes out blank is ignored; for example "works?id=3" becomes
        // the mapped name for "works", and an unmapped "settings?x=1" becomes "settings".
        val pageName = route?.toUmengPageName() ?: return
        // Repeating the open page neither ends nor restarts it.
        if (currentPageName == pageName) return
        currentPageName?.let { current ->
            try {
                MobclickAgent.onPageEnd(current)
            } catch (e: Throwable) {
                LogUtils.e(e)
            }
        }
        try {
            MobclickAgent.onPageStart(pageName)
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
        // Recorded even if onPageStart threw, so the next change still ends this page.
        currentPageName = pageName
    }

    @JvmStatic
    fun clearCurrentPage() {
        if (!initialized) return
        currentPageName?.let { current ->
            try {
                MobclickAgent.onPageEnd(current)
            } catch (e: Throwable) {
                LogUtils.e(e)
            }
        }
        currentPageName = null
    }

    @JvmStatic
    fun signIn(userId: String?) {
        // A null or blank id is not reported.
        if (!initialized || userId.isNullOrBlank()) return
        try {
            MobclickAgent.onProfileSignIn(userId)
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun signOff() {
        if (!initialized) return
        try {
            MobclickAgent.onProfileSignOff()
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    @JvmStatic
    fun onEvent(context: Context, eventId: String, label: String? = null) {
        if (!initialized || eventId.isBlank()) return
        try {
            // A blank label is treated as absent and the event is sent without one.
            if (label.isNullOrBlank()) {
                MobclickAgent.onEvent(context, eventId)
            } else {
                MobclickAgent.onEvent(context, eventId, label)
            }
        } catch (e: Throwable) {
            LogUtils.e(e)
        }
    }

    /**
     * Maps the route part before any "?" to a fixed display name; unmapped routes fall back to
     * that part itself, or null when it is blank.
     */
    private fun String.toUmengPageName(): String? = when (substringBefore("?")) {
        "bind_phone" -> "绑定手机号"
        "home" -> "首页"
        "works" -> "作品"
        "profile" -> "我的"
        "user_profile_detail" -> "个人信息"
        "about_us" -> "关于我们"

        "replica" -> "爆款复刻"
        "replica_records" -> "爆款复刻记录"

        "lanhu_design_detach" -> "登录页"

        "smart_image_gen" -> "智能生图"

        "video_preview" -> "视频预览"

        "premium_paywall" -> "会员中心"

        "ecommerce_tiled" -> "商品平铺图"
        "ecommerce_tiled_history" -> "商品平铺图记录"

        "ecommerce_detail" -> "商品详情图"
        "ecommerce_detail_history" -> "商品详情图记录"

        "ecommerce_outfit" -> "穿搭短视频"
        "ecommerce_outfit_records" -> "穿搭短视频记录"

        "ecommerce_video" -> "带货视频"
        "ecommerce_video_records" -> "带货视频记录"

        "video_prompt" -> "视频文案"
        "video_prompt_records" -> "视频文案记录"

        "action_imitation" -> "动作模仿"
        "action_imitation_history" -> "动作模仿记录"

        else -> substringBefore("?").takeIf { it.isNotBlank() }
    }
}
