package com.eldavo.cn

/**
 * 智能视频生成（视频提示）历史记录项。
 */
data class VideoPromptRecord(
    val id: String,
    val date: String,
    val status: VideoPromptRecordStatus,
    /** 缩略图展示 URL */
    val thumbnailUrl: String,
    val videoPromptUuid: String? = null,
    val proxyTaskId: String? = null,
    val videoUrl: String? = null,
    val prompt: String? = null,
    val errMsg: String? = null
)
