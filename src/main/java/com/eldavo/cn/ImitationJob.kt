/*
 * Holds one imitation request, with its output settings, optional image and video URIs, and
 * status. Unless given, each job gets a random UUID id and the current time in milliseconds.
 */
package com.eldavo.cn

import android.net.Uri
import java.util.UUID

internal data class ImitationJob(
    val id: String = UUID.randomUUID().toString(),
    val createdAt: Long = System.currentTimeMillis(),
    val ratio: String,
    val resolution: String,
    val durationSec: Int,
    val imageUri: Uri?,
    val videoUri: Uri?,
    val status: ImitationStatus,
    val failureReason: String? = null,
)
