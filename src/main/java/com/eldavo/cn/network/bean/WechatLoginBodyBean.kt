/*
 * Login request body; all three strings are required and non-null.
 */
package com.eldavo.cn.network.bean

data class WechatLoginBodyBean(
    val openid: String,
    val nick: String,
    val head: String
)
