package com.eldavo.cn

import androidx.compose.ui.graphics.Color

/**
 * Data class equality compares id, label and color together.
 */
data class TiledBgColorTag(
    val id: String,
    val label: String,
    val color: Color
)
