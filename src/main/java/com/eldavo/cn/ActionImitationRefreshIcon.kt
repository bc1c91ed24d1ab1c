package com.eldavo.cn

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal class ActionImitationRefreshIcon(
    internal val refreshInProgress: Boolean,
    internal val refreshText: String
) : (Composer, Int) -> Unit {
  // Shows a small spinner while a refresh runs, otherwise the refresh icon.
  override fun invoke(composer: Composer, changed: Int) {
    // When the low two bits of changed equal 2 and the composer is skipping, the previous output
    // is kept.
    if ((changed and 3) == 2 && composer.skipping) {
      composer.skipToGroupEnd()
    } else {
      if (isTraceInProgress()) {
        // Each traceEventStart is paired with the traceEventEnd below. An early return between
        // them would leave the trace open.
        traceEventStart(532939979, changed, -1, "com.eldavo.cn.ActionImitationRecordCard.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HistoryRecordLayouts.kt:1862)")
      }
      // Each branch has its own replace-group key, so switching between spinner and icon replaces
      // the content instead of reusing its slots.
      if (refreshInProgress) {
        composer.startReplaceGroup(129341654)
        // Same 18.dp size and colour as the icon, so swapping them doesn't shift the layout or
        // change the tint.
        CircularProgressIndicator(Modifier.size(18.dp), Color(4284704497L), 2.dp, 0L, 0, composer, 438, 24)
        composer.endReplaceGroup()
      } else {
        composer.startReplaceGroup(129505117)
        Icon(Icons.Filled.Refresh, refreshText, Modifier.size(18.dp), Color(4284704497L), composer, 3456, 0)
        composer.endReplaceGroup()
      }
      if (isTraceInProgress()) {
        traceEventEnd()
      }
    }
  }
}
