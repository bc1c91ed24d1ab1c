/*
 * Carries one work record with its date, status and images held as plain strings.
 */
package com.eldavo.cn

data class TiledWorkRecord(
    val id: String,
    val date: String,
    val batchCount: Int,
    val bgColor: TiledBgColorTag,
    val ratio: String,
    val resolution: String,
    val status: String,
    val originalImages: List<String>,
    val failureReason: String? = null
)
