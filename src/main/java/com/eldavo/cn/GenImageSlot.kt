package com.eldavo.cn

/**
 * File-private; imageUrl is optional and defaults to null.
 */
private data class GenImageSlot(
    val id: String,
    val status: GenImageSlotStatus,
    val imageUrl: String? = null,
)
