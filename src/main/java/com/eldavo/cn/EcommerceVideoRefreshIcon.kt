/*
 * Shows either an 18dp progress spinner or an 18dp refresh icon, in the same tint, depending on
 * refreshInProgress.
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

internal class EcommerceVideoRefreshIcon(
    private val refreshInProgress: Boolean,
    private val refreshText: String,
) {
    @Composable
    fun invoke() {
        // refreshInProgress is a constructor val, so one instance always shows the same branch and
        // switching states takes a new instance. refreshText is announced only in the idle branch,
        // because the spinner has no content description.
        if (refreshInProgress) {
                CircularProgressIndicator(
                    modifier = Modifier.size(18.dp),
                    color = Color(0xFF6366F1),
                    strokeWidth = 2.dp,
                )
            } else {
                Icon(Icons.Default.Refresh, contentDescription = refreshText, modifier = Modifier.size(18.dp), tint = Color(0xFF6366F1))
            }
    }
}
