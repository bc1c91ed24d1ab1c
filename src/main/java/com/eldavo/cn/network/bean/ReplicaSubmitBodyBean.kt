/*
 * Gson request body for a replica submission, where every field is required.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ReplicaSubmitBodyBean(
    @SerializedName("image_url")
    val imageUrl: List<String>,
    val ratio: String,
    val resolution: String,
    val prompt: String,
    @SerializedName("video_url")
    val videoUrl: String,
    val second: Int,
)
