/*
 * Draws the inside of a download button: a 12dp download icon, a 4dp spacer and a bold 10sp label,
 * both in the same tint. invoke is called inside a Row, whose scope it receives but does not use,
 * so the three children sit side by side in that Row.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class DownloadButtonContent(
    private val downloadText: String,
) {
    @Composable
    fun invoke(rowScope: RowScope) {
        // The icon has no content description, so screen readers rely on the downloadText label
        // beside it.
        Icon(
            imageVector = Icons.Default.Download,
            contentDescription = null,
            modifier = Modifier.size(12.dp),
            tint = Color(0xFF6366F1),
        )
        Spacer(Modifier.size(4.dp))
        Text(
            downloadText,
            color = Color(0xFF6366F1),
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
