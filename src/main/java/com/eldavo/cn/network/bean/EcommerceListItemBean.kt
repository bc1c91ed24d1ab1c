/*
 * Gson model for one e-commerce list entry; every field is nullable with a null default, so
 * missing JSON keys leave null rather than failing.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class EcommerceListItemBean(
    val id: Int? = null,
    val uuid: String? = null,
    @SerializedName(value = "product_name", alternate = ["productName"])
    val productName: String? = null,
    /** 风格可能返回 style/visual_style/visualStyle 之一，统一映射到 style */
    @SerializedName(value = "style", alternate = ["visual_style", "visualStyle"])
    val style: String? = null,
    /** 受众可能返回 crowd/target_audience/targetAudience，统一映射到 crowd */
    @SerializedName(value = "crowd", alternate = ["target_audience", "targetAudience"])
    val crowd: String? = null,
    val ratio: String? = null,
    val resolution: String? = null,
    @SerializedName("ec_platform")
    val ecPlatform: String? = null,
    val region: String? = null,
    val quantity: Int? = null,
    val status: String? = null,
    val time: String? = null,
    @SerializedName(value = "image_urls", alternate = ["imageUrls"])
    val imageUrls: List<EcommerceListImageUrlBean>? = null,
    @SerializedName(value = "product_images", alternate = ["productImages"])
    val productImages: List<String>? = null
)
