package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 访问凭证数据
 *
 * @property accessToken 模型访问凭证
 * @property activeTime 访问凭证有效时间
 */
data class GetAuthDataBean(
    @SerializedName("access_token")
    val accessToken: String? = null,
    @SerializedName("active_time")
    val activeTime: Long? = null,
)
