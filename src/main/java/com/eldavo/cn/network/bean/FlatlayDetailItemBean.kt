/*
 * Holds one item's uuid, status and result image URL, all nullable; SerializedName maps the URL to
 * the result_image_url key.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class FlatlayDetailItemBean(
    val uuid: String? = null,
    val status: String? = null,
    @SerializedName("result_image_url")
    val resultImageUrl: String? = null
)
