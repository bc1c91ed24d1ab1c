/*
 * Returns a composable lambda, not a composable itself, which draws a 20dp filled Close icon
 * tinted dark gray and passes closeText as the icon's content description.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

private val TextGray600 = Color(0xFF4B5563)

internal fun OutfitTemplatePreviewCloseIcon(
  closeText: String
): @Composable () -> Unit = {
  Icon(Icons.Filled.Close, closeText, Modifier.size(20.dp), TextGray600)
}
