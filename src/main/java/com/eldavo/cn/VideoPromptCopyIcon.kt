/*
 * Draws a 14 dp copy icon for one prompt record. It turns into a green check when the shared
 * copiedId state holds that record's id, so at most one record shows as copied.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun VideoPromptCopyIcon(
    record: VideoPromptRecord,
    copiedId: MutableState<String?>
) {
    // A null copiedId matches no record, so every record then shows the grey copy icon.
    val copied = copiedId.value == record.id
    Icon(
        imageVector = if (copied) Icons.Filled.Check else Icons.Filled.ContentCopy,
        contentDescription = null,
        modifier = Modifier.size(14.dp),
        tint = if (copied) Color(0xFF22C55E) else Color(0xFF9CA3AF)
    )
}
