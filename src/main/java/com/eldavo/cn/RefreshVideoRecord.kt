/*
 * Refreshes one video record on the IO dispatcher, then stores the new record in the view model or
 * shows a toast, while rid sits in the shared refreshingIds set.
 */
package com.eldavo.cn

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.RecordCompletionRefresh
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshVideoRecord(
  rid: String,
  vm: WorksViewModel,
  context: Context,
  refreshFailedText: String,
  refreshingIds: MutableState<Set<String>>,
  record: VideoWorkRecord
) {
  // Marks rid as refreshing by assigning a new set, so observers of refreshingIds see the change.
  refreshingIds.value = refreshingIds.value + rid
  try {
    when (
      val result = withContext(Dispatchers.IO) {
        RecordCompletionRefresh.refreshVideoRecordResult(record)
      }
    ) {
      is ApiResult.Success -> {
        vm.updateVideoRecord(result.value)
      }
      is ApiResult.Failure -> {
        // Uses refreshFailedText when the error carries no message.
        Toast.makeText(
          context,
          result.error.message ?: refreshFailedText,
          Toast.LENGTH_SHORT
        ).show()
      }
    }
  } finally {
    // Sits in finally so rid is removed even after an exception or cancellation.
    refreshingIds.value = refreshingIds.value - rid
  }
}
