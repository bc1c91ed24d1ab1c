/*
 * Shows a 14 dp spinner while the record's id is in refreshingIds and a refresh icon otherwise. It
 * mirrors the busy mark that refreshVideoPrompt adds before fetching and removes afterwards.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun VideoPromptRefreshIndicator(
    record: VideoPromptRecord,
    refreshProgressText: String,
    refreshingIds: MutableState<Set<String>>
) {
    if (refreshingIds.value.contains(record.id)) {
        CircularProgressIndicator(
            modifier = Modifier.size(14.dp),
            color = Color(0xFF6366F1),
            strokeWidth = 2.dp
        )
    } else {
        // refreshProgressText serves only as this icon's accessibility description; the spinner
        // branch has none.
        Icon(
            imageVector = Icons.Filled.Refresh,
            contentDescription = refreshProgressText,
            modifier = Modifier.size(14.dp),
            tint = Color(0xFF6366F1)
        )
    }
}
