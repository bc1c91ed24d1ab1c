/*
 * Retries one tiled record by marking its id as refreshing, running the refresh on the IO
 * dispatcher, then either swapping the returned record into the list or showing a toast.
 */
package com.eldavo.cn

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun kotlinx.coroutines.CoroutineScope.retryTiledRecord(
    rid: String,
    toastContext: Context,
    refreshFailedText: String,
    refreshingIds: MutableState<Set<String>>,
    record: TiledWorkRecord,
    items: MutableState<List<TiledWorkRecord>>,
) {
    refreshingIds.value = refreshingIds.value + rid
    try {
        when (val result = withContext(Dispatchers.IO) { refreshTiledRecord(record) }) {
            is com.eldavo.cn.network.ApiResult.Success -> {
                // Only entries whose id equals rid are replaced, and list order is kept.
                items.value = items.value.map { if (it.id == rid) result.value else it }
            }
            is com.eldavo.cn.network.ApiResult.Failure ->
                Toast.makeText(toastContext, result.error.message ?: refreshFailedText, Toast.LENGTH_SHORT).show()
        }
    } finally {
        // Clearing the id in finally removes the refreshing marker even when the refresh throws or
        // the coroutine is cancelled.
        refreshingIds.value = refreshingIds.value - rid
    }
}
