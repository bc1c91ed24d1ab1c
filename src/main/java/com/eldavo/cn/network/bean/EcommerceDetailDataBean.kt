/*
 * Holds an e-commerce detail result in which every field is nullable, so missing keys stay null;
 * Gson reads result_image_url and white_bg_image into the camel-case properties.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class EcommerceDetailDataBean(
    val uuid: String? = null,
    val status: String? = null,
    @SerializedName("result_image_url")
    val resultImageUrl: String? = null,
    @SerializedName("white_bg_image")
    val whiteBgImage: List<String>? = null ,
)
