package com.eldavo.cn

/**
 * 复刻作品记录。
 */
data class ReplicaWorkRecord(
    val id: String,
    val date: String,
    val instructionDesc: String,
    val ratio: String,
    val resolution: String,
    val duration: String,
    val status: String,
    val referenceImageUrl: String? = null,
    val coverUrl: String? = null,
    val resultVideoUrl: String? = null,
    val referenceVideoUrl: String? = null,
    val failureReason: String? = null
)
