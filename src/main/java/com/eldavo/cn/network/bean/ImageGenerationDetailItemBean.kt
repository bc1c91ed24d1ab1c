package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 图像生成任务详情
 *
 * @property id ID
 * @property groupId 图像生成分组 ID
 * @property uuid 图像生成任务 ID
 * @property status 图像生成状态
 * @property resultImageUrl 生成的图像链接
 */
data class ImageGenerationDetailItemBean(
    val id: Int? = null,
    @SerializedName("group_id")
    val groupId: String? = null,
    val uuid: String? = null,
    val status: String? = null,
    @SerializedName(value = "url", alternate = ["result_image_url"])
    val resultImageUrl: String? = null
)
