package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 提交任务请求体，字段需与后端约定一致。
 */
data class FlatlaySubmitBodyBean(
    @SerializedName("image_url") val imageUrl: String,
    val ratio: String,
    val resolution: String,
    @SerializedName("background_color") val backgroundColor: String,
    @SerializedName("group_id") val groupId: String
)
