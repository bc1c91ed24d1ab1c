package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 图片生成提交请求体 JSON。
 */
data class ImageGenerationSubmitBodyBean(
    @SerializedName("image_urls") val imageUrls: String,
    val ratio: String,
    val resolution: String,
    val prompt: String,
    val quantity: String,
    @SerializedName("group_id") val groupId: String,
)
