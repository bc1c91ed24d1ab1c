/*
 * JSON body for submitting a video URL, sent under the key video_url.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptSubmitBodyBean(
    @SerializedName("video_url")
    val videoUrl: String
)
