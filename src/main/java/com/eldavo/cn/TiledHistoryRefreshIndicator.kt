/*
 * Shows a spinner while refreshInProgress is true and a refresh icon otherwise. Both are kept at
 * 18 dp, so the slot keeps its size when the state flips.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun TiledHistoryRefreshIndicator(
    refreshInProgress: Boolean,
    refreshText: String,
) {
    if (refreshInProgress) {
        // The spinner has no content description, so refreshText is announced only while no
        // refresh is running.
        CircularProgressIndicator(
            modifier = Modifier.size(18.dp),
            color = Color(0xFF6366F1),
            strokeWidth = 2.dp,
        )
    } else {
        Icon(
            Icons.Filled.Refresh,
            contentDescription = refreshText,
            modifier = Modifier.size(18.dp),
            tint = Color(0xFF6366F1),
        )
    }
}
