/*
 * Pairs a required uuid string with a required Int type, neither nullable.
 */
package com.eldavo.cn.network.bean

data class EcommerceDetailBodyBean(
    val uuid: String,
    val type: Int,
)
