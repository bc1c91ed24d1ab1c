/*
 * Draws a filled close icon tinted white, with closeText as its accessibility content description.
 */
package com.eldavo.cn

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class CloseIconContent(
    private val closeText: String,
) {
    @Composable
    fun invoke() {
        Icon(Icons.Default.Close, contentDescription = closeText, tint = Color.White)
    }
}
