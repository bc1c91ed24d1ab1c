/*
 * Shows a white download icon whose content description is the given text, so screen readers
 * announce the download-all action.
 */
package com.eldavo.cn

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
internal fun TiledBatchDownloadAllIcon(allDownloadText: String) {
    Icon(
        Icons.Filled.Download,
        contentDescription = allDownloadText,
        tint = Color.White,
    )
}
