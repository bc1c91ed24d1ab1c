/*
 * String-only record of an imitation work for display. Its result, thumbnail and source URLs and
 * its failure reason may be null.
 */
package com.eldavo.cn

data class ImitationWorkRecord(
    val id: String,
    val date: String,
    val status: String,
    val ratio: String,
    val resolution: String,
    val duration: String,
    val resultVideoUrl: String? = null,
    val thumbUrl: String? = null,
    val sourceVideoUrl: String? = null,
    val failureReason: String? = null,
)
