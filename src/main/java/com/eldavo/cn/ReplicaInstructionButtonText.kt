/*
 * Draws a fixed-color bold 11sp label from the given text; as a RowScope extension, it can only be
 * called inside a row scope.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun RowScope.ReplicaInstructionButtonText(replaceText: String) {
    Text(
        text = replaceText,
        color = Color(0xFF6366F1),
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
    )
}
