package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 仅序列化接口要求的 JSON 字段
 */
data class UnderstandImageBodyBean(
    @SerializedName("image_url") val imageUrl: String,
    val second: Int,
)
