package com.eldavo.cn

/**
 * One result image slot of an e-commerce detail work; a slot without a usable URL keeps a null
 * imageUrl.
 */
data class DetailResultImage(
    val imageUrl: String? = null,
    val status: DetailResultSlotStatus,
)
