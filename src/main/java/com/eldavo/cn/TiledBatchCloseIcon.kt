/*
 * Shows a close icon in a fixed tint, labelled with the given text for screen readers. It has no
 * click handling of its own.
 */
package com.eldavo.cn

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun TiledBatchCloseIcon(closeText: String) {
    Icon(
        Icons.Filled.Close,
        contentDescription = closeText,
        tint = Color(0xFF1F2937),
    )
}
