/*
 * Refreshes one imitation record away from the main thread and applies the outcome: on success the
 * view model gets the new record, on failure a short toast is shown. While the call runs, rid is
 * held in a shared state set that callers can observe as "refreshing".
 */
package com.eldavo.cn

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.RecordCompletionRefresh
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshImitationRecord(
    rid: String,
    record: ImitationWorkRecord,
    vm: WorksViewModel,
    refreshingImitationIds: MutableState<Set<String>>,
    context: Context,
    refreshFailedText: String
) {
    // Assigning a new set gives the state a new value. If rid is already present, the set stays
    // equal to the old one.
    refreshingImitationIds.value = refreshingImitationIds.value + rid
    try {
        // Only the refresh call runs on Dispatchers.IO. The branches below resume on the caller's
        // context. A failure whose message is null shows refreshFailedText instead.
        when (val result = withContext(Dispatchers.IO) {
            RecordCompletionRefresh.refreshImitationRecordResult(record)
        }) {
            is ApiResult.Success -> vm.updateImitationRecord(result.value)
            is ApiResult.Failure -> Toast.makeText(
                context,
                result.error.message ?: refreshFailedText,
                Toast.LENGTH_SHORT
            ).show()
        }
    } finally {
        // Because this runs in finally, rid is cleared on success, on failure, and when an
        // exception or cancellation escapes the call.
        refreshingImitationIds.value = refreshingImitationIds.value - rid
    }
}
