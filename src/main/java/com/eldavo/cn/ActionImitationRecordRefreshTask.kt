/*
 * Refreshes one imitation record on the IO dispatcher while its id is marked as refreshing. On
 * success, the refreshed record replaces the list entry with that id; on failure, a toast is shown
 * instead.
 */
package com.eldavo.cn

import android.content.Context
import androidx.compose.runtime.MutableState
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runImitationRecordRefresh(
    rid: String,
    toastContext: Context,
    refreshFailedText: String,
    refreshingIds: MutableState<Set<String>>,
    rec: ImitationWorkRecord,
    items: MutableState<List<ImitationWorkRecord>>,
) {
    // The id stays in the set for the whole call, and the finally block removes it even if the
    // refresh throws or is cancelled.
    refreshingIds.value = refreshingIds.value + rid
    try {
        // A failure without a message falls back to refreshFailedText.
        when (val r = withContext(Dispatchers.IO) { refreshImitationRecord(rec) }) {
            is ApiResult.Success -> items.value = items.value.map { if (it.id == rid) r.value else it }
            is ApiResult.Failure -> android.widget.Toast.makeText(toastContext, r.error.message ?: refreshFailedText, android.widget.Toast.LENGTH_SHORT).show()
        }
    } finally {
        refreshingIds.value = refreshingIds.value - rid
    }
}
