package com.eldavo.cn.network.bean

/**
 * 视频生成任务请求参数模型
 *
 * @property imageUrls 参考图片 URL 列表
 * @property videoUrl 参考视频 URL 地址（必填）
 */
data class GenerateVideoTaskRequestBean(
    val imageUrls: List<String>,
    val videoUrl: String,
)
