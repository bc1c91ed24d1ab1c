/*
 * Six required string fields with no defaults, held together as one immutable value.
 */
package com.eldavo.cn.network.bean

data class ArkListApiHeaderBean(
    val accessToken: String,
    val device: String,
    val version: String,
    val channel: String,
    val token: String,
    val isAdmin: String
)
