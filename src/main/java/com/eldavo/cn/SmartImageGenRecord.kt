/*
 * Immutable record of one generation request with its input image URIs and result slots; groupId
 * and taskStatus default to null.
 */
package com.eldavo.cn

import android.net.Uri

internal data class SmartImageGenRecord(
    val id: String,
    val groupId: String? = null,
    val taskStatus: String? = null,
    val time: String,
    val prompt: String,
    val images: List<Uri>,
    val resolution: String,
    val ratio: String,
    val count: Int,
    val results: List<GenImageSlot>
)
