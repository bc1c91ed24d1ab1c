/*
 * Holds an optional uuid that defaults to null, so readers must check it before use.
 */
package com.eldavo.cn.network.bean

data class EcommerceUuidDataBean(
    val uuid: String? = null
)
