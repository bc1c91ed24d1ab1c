/*
 * Describes one outfit generation job; unless given, id is a fresh random UUID and createdAt is
 * the current epoch milliseconds.
 */
package com.eldavo.cn

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal data class OutfitJob(
    val id: String = java.util.UUID.randomUUID().toString(),
    val createdAt: Long = System.currentTimeMillis(),
    val templateId: Int,
    val prompt: String,
    val ratio: String,
    val resolution: String,
    val outfitImageUri: android.net.Uri?,
    val status: OutfitStatus
) {
    /**
     * Renders createdAt as minute-precision local time in the device's default time zone.
     */
    fun createdAtText(): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        return Instant.ofEpochMilli(createdAt).atZone(ZoneId.systemDefault()).format(formatter)
    }
}
