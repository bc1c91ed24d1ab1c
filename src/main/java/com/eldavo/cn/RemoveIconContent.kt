/*
 * Draws the white 14 dp close icon used on a reference image's remove button. The removeText given
 * at construction becomes its content description, so accessibility services read that text for
 * the icon.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * 参考图「移除」按钮图标。
 */
class RemoveIconContent(private val removeText: String) {
    @Composable
    fun Content() {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = removeText,
            modifier = Modifier.size(14.dp),
            tint = Color.White
        )
    }
}
