/*
 * Holds a refresh-in-progress flag and a label, and draws one 18dp refresh indicator from them
 * when invoked as a composable.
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

/**
 * Both values are fixed at construction, so a changed refresh state needs a new instance.
 */
internal class ActionImitationRefreshIcon(
    internal val refreshInProgress: Boolean,
    internal val refreshText: String
) {
  // Shows a small spinner while a refresh runs, otherwise the refresh icon.
  @Composable
  operator fun invoke() {
      if (refreshInProgress) {
        // The spinner uses the icon's size and colour, with a 2dp stroke.
        CircularProgressIndicator(Modifier.size(18.dp), Color(4284704497L), 2.dp)
      } else {
        // refreshText becomes the icon's content description.
        Icon(Icons.Filled.Refresh, refreshText, Modifier.size(18.dp), Color(4284704497L))
      }
  }
}
