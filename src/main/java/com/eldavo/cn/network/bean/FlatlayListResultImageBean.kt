package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/** 列表接口中 result_image_urls 单项为对象时的解析 */
data class FlatlayListResultImageBean(
    val status: String? = null,
    @SerializedName(value = "result_image_url", alternate = ["resultImageUrl", "image_url", "imageUrl"])
    val resultImageUrl: String? = null
)
