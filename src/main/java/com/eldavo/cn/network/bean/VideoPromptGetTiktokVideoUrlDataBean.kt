/*
 * Response data where video_url maps to a nullable list of strings.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptGetTiktokVideoUrlDataBean(
    @SerializedName("video_url")
    val videoUrl: List<String>? = null
)
