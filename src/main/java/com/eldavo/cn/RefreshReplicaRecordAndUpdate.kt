/*
 * Refreshes one record while its id is flagged as in progress, then replaces the matching record
 * on success or shows a short toast on failure.
 */
package com.eldavo.cn

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun refreshReplicaRecordAndUpdate(
    rid: String,
    toastContext: Context,
    refreshFailedText: String,
    refreshingCompletionIds: MutableState<Set<String>>,
    records: MutableState<List<ReplicaWorkRecord>>,
) {
    // Flag is set before the call so the UI can show this id as refreshing.
    refreshingCompletionIds.value = refreshingCompletionIds.value + rid
    try {
        // The refresh runs on the IO dispatcher, and the state updates below run back in the
        // caller's context.
        val result = withContext(Dispatchers.IO) { refreshReplicaRecord(rid) }
        when (result) {
            is ApiResult.Success -> records.value = records.value.map { current -> if (current.id == rid) result.value else current }
            is ApiResult.Failure -> Toast.makeText(toastContext, result.error.message ?: refreshFailedText, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Placed in finally so the flag clears even when the refresh throws or is cancelled.
        refreshingCompletionIds.value = refreshingCompletionIds.value - rid
    }
}
