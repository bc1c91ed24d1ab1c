package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 图像生成任务详情请求体 Bean
 *
 * @property groupId 图像生成分组 ID（非空字符串）
 */
data class ImageGenerationDetailBodyBean(
    @SerializedName("group_id")
    val groupId: String
)
