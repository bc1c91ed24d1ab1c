/*
 * Draws the inside of a reference-video button: a 10dp play icon, a 4dp spacer and a bold 10sp
 * label in one shared tint. invoke receives the caller's RowScope but does not use it, so the
 * three children are laid out by that Row.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class ReferenceVideoButtonContent(
    private val referenceVideoText: String,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // No content description is set on the icon, so accessibility services read only the label
        // text that follows it.
        Icon(
            imageVector = Icons.Default.PlayArrow,
            contentDescription = null,
            modifier = Modifier.size(10.dp),
            tint = Color(0xFF4F46E5),
        )
        Spacer(Modifier.size(4.dp))
        Text(
            referenceVideoText,
            color = Color(0xFF4F46E5),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
