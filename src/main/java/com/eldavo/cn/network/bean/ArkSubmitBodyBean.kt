package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * ARK 提交请求体
 */
data class ArkSubmitBodyBean(
    @SerializedName("template_id")
    val templateId: Int,
    @SerializedName("image_url")
    val imageUrl: String,
    val size: String,
    val ratio: String,
    val resolution: String
)
