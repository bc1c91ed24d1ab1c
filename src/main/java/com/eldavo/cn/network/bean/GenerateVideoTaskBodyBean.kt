package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 视频生成任务提交请求体 Bean
 *
 * @property imageUrls 参考图片 URL 列表
 * @property videoUrl 参考视频 URL 地址（必填）
 */
data class GenerateVideoTaskBodyBean(
    @SerializedName("image_urls")
    val imageUrls: List<String>,
    @SerializedName("video_url")
    val videoUrl: String
)
