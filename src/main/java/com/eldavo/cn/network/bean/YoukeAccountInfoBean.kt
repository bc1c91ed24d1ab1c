/*
 * Account identity of id and name, both nullable and defaulting to null.
 */
package com.eldavo.cn.network.bean

data class YoukeAccountInfoBean(
    val id: Int? = null,
    val name: String? = null
)
