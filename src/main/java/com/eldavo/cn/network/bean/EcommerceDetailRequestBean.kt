/*
 * Holds the same required uuid and Int type pair as EcommerceDetailBodyBean.
 */
package com.eldavo.cn.network.bean

data class EcommerceDetailRequestBean(
    val uuid: String,
    val type: Int,
)
