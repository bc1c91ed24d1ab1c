/*
 * Draws a small download icon followed by a text label inside a Row. The icon and the text share
 * one tint so they read as a single unit, and the 6 dp spacer keeps a fixed gap between them.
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

@Composable
internal fun RowScope.FullscreenImageGalleryDownloadLabel(downloadCurrentText: String) {
    // The null content description marks the icon as decorative, so accessibility services
    // announce only the text beside it.
    Icon(
        Icons.Filled.Download,
        null,
        modifier = Modifier.size(16.dp),
        tint = Color(0xFF93C5FD),
    )
    Spacer(Modifier.size(6.dp))
    Text(
        downloadCurrentText,
        color = Color(0xFF93C5FD),
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium,
    )
}
