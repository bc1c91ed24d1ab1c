/*
 * Only type and token are required; every other field defaults to null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class BindAccountBodyBean(
    val type: String,
    val token: String,
    val mobile: String? = null,
    val code: String? = null,
    val openid: String? = null,
    val nick: String? = null,
    val head: String? = null,
    @SerializedName("apple_openid") val appleOpenid: String? = null,
    @SerializedName("apple_nick") val appleNick: String? = null,
    @SerializedName("apple_head") val appleHead: String? = null
)
