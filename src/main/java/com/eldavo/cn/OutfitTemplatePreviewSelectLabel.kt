/*
 * Returns a RowScope composable lambda that shows selectTemplateText in bold 16sp, so it fits a
 * row-content slot such as a button's.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

internal fun OutfitTemplatePreviewSelectLabel(
  selectTemplateText: String
): @Composable RowScope.() -> Unit = {
  Text(selectTemplateText, fontSize = 16.sp, fontWeight = FontWeight.Bold)
}
