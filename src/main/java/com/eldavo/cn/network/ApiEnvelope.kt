package com.eldavo.cn.network

/**
 * 后端统一返回体：`{ code, message?, data? }`。
 */
data class ApiEnvelope<T>(
    val code: Int = 0,
    val message: String? = null,
    val data: T? = null
)
