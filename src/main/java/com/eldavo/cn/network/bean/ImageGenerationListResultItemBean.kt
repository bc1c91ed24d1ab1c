package com.eldavo.cn.network.bean

/**
 * 列表 `results` 解析后的单项。
 */
data class ImageGenerationListResultItemBean(
    val url: String? = null,
    val uuid: String? = null,
    val status: String? = null,
)
