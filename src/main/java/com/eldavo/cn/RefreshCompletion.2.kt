package com.eldavo.cn

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.eldavo.cn.network.ApiResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun refreshCompletion(
    rid: String,
    toastContext: android.content.Context,
    refreshFailedText: String,
    refreshingCompletionIds: MutableState<Set<String>>,
    rec: VideoWorkRecord,
    items: MutableState<List<VideoWorkRecord>>
) {
    // Mark the record as refreshing until the request finishes, whatever the outcome
    refreshingCompletionIds.value = refreshingCompletionIds.value + rid
    try {
        // Only the request runs on IO; the state updates and Toast below run on the caller's
        // dispatcher.
        when (val result = withContext(Dispatchers.IO) { refreshRecord(rec) }) {
            is ApiResult.Success -> {
                val updated = result.value
                // Replaces only the entry with a matching id; if none matches, the result is
                // dropped.
                items.value = items.value.map { if (it.id == rid) updated else it }
            }
            is ApiResult.Failure -> Toast.makeText(
                toastContext,
                result.error.message ?: refreshFailedText,
                Toast.LENGTH_SHORT
            ).show()
        }
    } finally {
        // Runs even on failure or cancellation, so rid never stays marked.
        refreshingCompletionIds.value = refreshingCompletionIds.value - rid
    }
}
