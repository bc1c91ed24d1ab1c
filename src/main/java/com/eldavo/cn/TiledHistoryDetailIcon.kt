/*
 * Shows an 18 dp outlined info icon, labelled with the given text for screen readers. It uses the
 * same tint and size as TiledHistoryRefreshIndicator.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
internal fun TiledHistoryDetailIcon(detailText: String) {
    Icon(
        Icons.Outlined.Info,
        contentDescription = detailText,
        modifier = Modifier.size(18.dp),
        tint = Color(0xFF6366F1),
    )
}
