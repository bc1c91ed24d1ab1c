package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 仅序列化接口要求的 JSON 字段
 */
data class UnderstandVideoBodyBean(
    @SerializedName("image_url") val imageUrl: String,
    val ratio: String,
    val resolution: String,
    @SerializedName("understand_prompt") val understandPrompt: String,
    val draft: Int,
    val second: Int,
)
