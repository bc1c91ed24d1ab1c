package com.eldavo.cn.network.bean

/**
 * 文本审核响应体中的data
 */
data class TextModerationDataBean(
    val pass: Int? = null,
    val message: String? = null
)
