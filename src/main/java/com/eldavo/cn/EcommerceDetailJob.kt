/*
 * Records one e-commerce detail generation request with its options, source image URIs and status,
 * plus a readable creation time.
 */
package com.eldavo.cn

import android.net.Uri
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

internal data class EcommerceDetailJob(
    val id: String = UUID.randomUUID().toString(),
    val createdAt: Long = System.currentTimeMillis(),
    val productName: String,
    val targetAudience: String,
    val visualStyle: String,
    val language: String,
    val ratio: String,
    val count: Int,
    val resolution: String,
    val bgType: BgType,
    val images: List<Uri>,
    val status: DetailStatus,
    val failureReason: String? = null
) {
    /**
     * Uses the device's default time zone at call time and drops seconds, so jobs created within
     * the same minute show identical text.
     */
    fun createdAtText(): String =
        Instant.ofEpochMilli(createdAt)
            .atZone(ZoneId.systemDefault())
            .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
}
