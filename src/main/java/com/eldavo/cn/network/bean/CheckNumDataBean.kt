package com.eldavo.cn.network.bean

/**
 * 校验数量返回体
 */
data class CheckNumDataBean(
    val free:Int? = null,
    val num:Int? = null
)
