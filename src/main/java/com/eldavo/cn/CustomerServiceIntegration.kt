package com.eldavo.cn

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.view.ViewCompat
import com.eldavo.cn.network.bean.UserInfoBean

/**
 * Online customer service: a web chat page (config "kf"). It starts after the user agrees to
 * the privacy policy and follows the signed-in user, so the chat knows who is asking.
 */
object CustomerServiceIntegration {
    private var application: Application? = null
    private var visitor: UserInfoBean? = null

    @JvmStatic
    fun initialize(application: Application) {
        this.application = application
    }

    @JvmStatic
    fun syncUser(context: Context, user: UserInfoBean) {
        visitor = user
    }

    @JvmStatic
    fun clearUser(context: Context) {
        visitor = null
    }

    /**
     * Explains first why the chat may use photos, videos and the camera (sending media to the
     * agent), then opens the chat page in WebActivity. Cancel, or a tap outside the card, closes
     * the explanation only.
     */
    @JvmStatic
    fun open(activity: Activity) {
        val root = ActivityCompat.requireViewById<ViewGroup>(activity, android.R.id.content)
        val popup = LayoutInflater.from(activity).inflate(R.layout.popup_kf_media_permission_explain, root, false)
        val close = { root.removeView(popup) }
        ViewCompat.requireViewById<TextView>(popup, R.id.tvTitle).text = "媒体权限使用说明"
        ViewCompat.requireViewById<TextView>(popup, R.id.tvContent).text =
            "在线客服需要访问您的相册和相机，用于向客服发送图片和视频，方便客服更快帮您解决问题。"
        ViewCompat.requireViewById<View>(popup, R.id.popupMask).setOnClickListener { close() }
        ViewCompat.requireViewById<View>(popup, R.id.btnCancel).setOnClickListener { close() }
        ViewCompat.requireViewById<View>(popup, R.id.btnConfirm).setOnClickListener {
            close()
            val kfUrl = AppContext.getInstance().getSPHelper().getSysConfigBean().kf.orEmpty()
            WebActivity.start(activity, kfUrl, activity.getString(R.string.profile_customer_service))
        }
        root.addView(popup)
    }
}
