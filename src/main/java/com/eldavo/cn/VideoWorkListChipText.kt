/*
 * Renders compact semibold text in labelSmall style with 6dp horizontal and 2dp vertical padding,
 * in the caller's color. It has no background or shape of its own; any fill comes from the caller.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
internal fun VideoWorkListChipText(text: String, textColor: Color) {
    Text(
        text, modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
        style = MaterialTheme.typography.labelSmall,
        color = textColor, fontWeight = FontWeight.SemiBold,
    )
}
