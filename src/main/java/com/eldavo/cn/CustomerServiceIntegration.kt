package com.eldavo.cn

import android.app.Application
import android.content.Context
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
}
