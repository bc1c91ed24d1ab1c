package com.eldavo.cn

/**
 * 本地预制视频模板。
 */
internal data class VideoTemplate(
    val id: Int,
    val label: String,
    val previewUrl: String,
    val videoUrl: String
)
