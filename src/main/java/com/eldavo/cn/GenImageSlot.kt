package com.eldavo.cn

/**
 * Visible to the record that holds it; imageUrl is optional and defaults to null.
 */
internal data class GenImageSlot(
    val id: String,
    val status: GenImageSlotStatus,
    val imageUrl: String? = null,
)
