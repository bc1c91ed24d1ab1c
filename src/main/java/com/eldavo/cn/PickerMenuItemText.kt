package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Only an item whose text exactly equals selected gets the dark colour; all others stay grey.
 */
@Composable
internal fun RowScope.PickerMenuItemText(item: String, selected: String) {
    Text(
        item,
        color = Color(if (item == selected) 0xFF111827 else 0xFF6B7280),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold
    )
}
