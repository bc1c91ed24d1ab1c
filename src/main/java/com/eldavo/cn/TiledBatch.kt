/*
 * Holds one tiled-image batch with its settings, status and image Uris. The id defaults to a
 * random UUID and the creation time to the current clock.
 */
package com.eldavo.cn

import android.net.Uri
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

internal data class TiledBatch(
    val id: String = UUID.randomUUID().toString(),
    val createdAt: Long = System.currentTimeMillis(),
    val batchCount: Int,
    val bg: BgColorOption,
    val ratio: String,
    val resolution: String,
    val status: TiledStatus,
    val images: List<Uri>,
    val failureReason: String? = null
) {
    fun createdAtText(): String {
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        // Uses the device's current time zone, so the same createdAt can show different text on
        // devices set to different zones.
        return Instant.ofEpochMilli(createdAt).atZone(ZoneId.systemDefault()).format(formatter)
    }
}
