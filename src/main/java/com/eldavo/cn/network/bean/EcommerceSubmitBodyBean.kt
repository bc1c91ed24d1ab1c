package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 电商任务提交 - Body
 * 字段名（snake）：uuid, image_url, product, style, crowd, language, ratio,
 * quantity, resolution, ec_platform, region, wbg_image_urls, needs_white_bg
 */
data class EcommerceSubmitBodyBean(
    val uuid: String,
    @SerializedName("image_url")
    val imageUrl: List<String>? = null,
    val product: String,
    val style: String,
    val crowd: String,
    val language: String,
    val ratio: String,
    val quantity: Int,
    val resolution: String,
    @SerializedName("ec_platform")
    val ecPlatform: String,
    val region: String,
    @SerializedName("wbg_image_urls")
    val wbgImageUrls: List<String>? = null,
    @SerializedName("needs_white_bg")
    val needsWhiteBg: Boolean
)
