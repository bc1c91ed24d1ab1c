/*
 * One generation record from the list as Gson reads it. Every field is nullable. The results field
 * stays a raw JsonElement so that resultItems() can accept either an array or a string holding
 * JSON.
 */
package com.eldavo.cn.network.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class ImageGenerationListItemBean(
    val id: Int? = null,
    @SerializedName("group_id") val groupId: String? = null,
    @SerializedName("user_image_url") val userImageUrl: String? = null,
    val prompt: String? = null,
    val ratio: String? = null,
    val resolution: String? = null,
    val quantity: Int? = null,
    val status: String? = null,
    @SerializedName("err_msg") val errMsg: String? = null,
    val time: String? = null,
    /**
     * 列表中 `results` 字段：可能是 JSON 数组，也可能是 JSON 字符串（需二次解析）。
     */
    val results: JsonElement? = null,
)
