package com.eldavo.cn.network.bean

/**
 * 图片生成提交参数。
 */
data class ImageGenerationSubmitRequestBean(
    val imageUrls: String,
    val ratio: String,
    val resolution: String,
    val prompt: String,
    val quantity: String,
    val groupId: String,
)
