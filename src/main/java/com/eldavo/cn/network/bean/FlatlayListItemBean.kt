package com.eldavo.cn.network.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 平铺图任务列表项。
 */
data class FlatlayListItemBean(
    val id: Int? = null,
    val uuid: String? = null,
    @SerializedName("group_id")
    val groupId: String? = null,
    val count: Int? = null,
    val ratio: String? = null,
    val resolution: String? = null,
    @SerializedName("background_color")
    val backgroundColor: String? = null,
    val status: String? = null,
    @SerializedName("err_msg")
    val errMsg: String? = null,
    val time: String? = null,
    @SerializedName(value = "result_image_urls", alternate = ["resultImageUrls"])
    val resultImageUrls: List<JsonElement>? = null,
    @SerializedName(value = "input_image_urls", alternate = ["inputImageUrls"])
    val inputImageUrls: List<String>? = null,
    @SerializedName(value = "user_image_urls", alternate = ["userImageUrls"])
    val userImageUrls: List<String>? = null,
    @SerializedName(value = "original_image_urls", alternate = ["originalImageUrls"])
    val originalImageUrls: List<String>? = null
)
