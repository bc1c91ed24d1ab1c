/*
 * One video prompt record as Gson decodes it; snake_case keys map through @SerializedName, and
 * absent keys leave fields null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptListItemBean(
    val id: Int? = null,
    val status: String? = null,
    val uuid: String? = null,
    @SerializedName("video_url")
    val videoUrl: String? = null,
    val content: String? = null,
    @SerializedName("err_msg")
    val errMsg: String? = null,
    val time: String? = null
)
