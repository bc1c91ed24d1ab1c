package com.eldavo.cn

/** 视频工作录像 */
data class VideoWorkRecord(
    val id: String,
    val date: String,
    val ratio: String,
    val resolution: String,
    val duration: String,
    val status: String,
    val hasOriginal: Boolean = false,
    val mode: String = "system",
    val thumbUrl: String? = null, // 视频预览/缩略图 URL
    val templateId: Int? = null, // 本地模板 id
    val stage: String? = null, // 服务端阶段码
    val videoPrompt: String? = null, // 视频风格提示词
    val imagePrompt: String? = null, // 首帧图提示词
    val flowCategory: Int? = null,
    val resultVideoUrl: String? = null, // 结果视频 URL
    /** 失败时服务端 errMsg */
    val failureReason: String? = null
)
