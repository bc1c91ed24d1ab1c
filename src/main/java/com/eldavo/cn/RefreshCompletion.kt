/*
 * Marks rid in refreshingIds, then refreshes one record on the IO dispatcher. On success it
 * replaces each item whose id equals rid. On failure it shows a short toast with the error
 * message, or the fallback text.
 */
package com.eldavo.cn

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun refreshCompletion(rid: String, items: MutableState<List<VideoWorkRecord>>, refreshingIds: MutableState<Set<String>>, rec: VideoWorkRecord, toastContext: Context, refreshFailedText: String) {
    refreshingIds.value = refreshingIds.value + rid
    try {
        val result = withContext(Dispatchers.IO) {
            refreshSingleRecord(rec)
        }
        when (result) {
            is ApiResult.Success -> {
                items.value = items.value.map { if (it.id == rid) result.value else it }
            }
            is ApiResult.Failure -> {
                Toast.makeText(toastContext, result.error.message ?: refreshFailedText, Toast.LENGTH_SHORT).show()
            }
        }
    } finally {
        // This runs even when the refresh throws or is cancelled, so rid does not stay in
        // refreshingIds.
        refreshingIds.value = refreshingIds.value - rid
    }
}
