package com.eldavo.cn.network.bean

/**
 * 文本审核请求体
 */
data class TextModerationBodyBean(
    val content: String
)
