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

/** The creation screen's background choice: the same id, label and colour as a record's tag. */
typealias BgColorOption = TiledBgColorTag
