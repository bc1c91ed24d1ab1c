/*
 * Refreshes one record from the server. Its id is marked busy in refreshingIds and the detail is
 * fetched on the IO dispatcher. On success the matching store entries are overwritten; on failure
 * a toast is shown.
 */
package com.eldavo.cn

import android.content.Context
import android.util.Log
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshVideoPrompt(
    record: VideoPromptRecord,
    targetUuid: String,
    context: Context,
    refreshFailedText: String,
    refreshingIds: MutableState<Set<String>>
) {
    // Assigning a new set instead of mutating the old one is what notifies Compose readers such as
    // the refresh indicator.
    refreshingIds.value = refreshingIds.value + record.id
    Log.d("VideoPromptFlow", "refresh clicked uuid=$targetUuid")
    try {
        // Only the network call runs on IO; the logging, store writes and toast run back on the
        // caller's context.
        when (val result = withContext(Dispatchers.IO) { fetchVideoPromptDetail(targetUuid) }) {
            is ApiResult.Success -> {
                val updated = record.applyDetail(result.value)
                // Replace every stored record matching either the record id or the prompt uuid
                for (i in VideoPromptRecordStore.records.indices) {
                    val stored = VideoPromptRecordStore.records[i]
                    if (stored.id == record.id || stored.videoPromptUuid == targetUuid) {
                        VideoPromptRecordStore.records[i] = updated
                    }
                }
                Log.d(
                    "VideoPromptFlow",
                    "refresh success uuid=$targetUuid status=${result.value.status} hasContent=${!result.value.content.isNullOrBlank()}"
                )
            }
            is ApiResult.Failure -> {
                Log.w("VideoPromptFlow", "refresh failed uuid=$targetUuid message=${result.error.message}")
                // The server's message is shown when present; refreshFailedText is used only when
                // it is null.
                Toast.makeText(context, result.error.message ?: refreshFailedText, Toast.LENGTH_SHORT).show()
            }
        }
    } finally {
        // Runs in finally, so the busy mark is cleared even if the fetch throws or the coroutine
        // is cancelled.
        refreshingIds.value = refreshingIds.value - record.id
    }
}
