/*
 * Deletes one video prompt record on the server and then updates the shared VideoPromptRecordStore
 * list and shows a short toast. The network call runs on the IO dispatcher; the list change and
 * the toasts run after withContext returns, on the caller's dispatcher.
 */
package com.eldavo.cn

import android.content.Context
import android.util.Log
import android.widget.Toast
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteVideoPromptRecord(
    targetUuid: String,
    context: Context,
    targetRecord: VideoPromptRecord,
): Unit  {
    Log.d("VideoPromptFlow", "delete clicked uuid=$targetUuid")
    when (val result = withContext(Dispatchers.IO) {
        videoPromptRecordsDeleteResult(targetUuid)
    }) {
        is ApiResult.Success -> {
            // Removes every entry whose id matches the clicked record or whose uuid matches the
            // deleted one, so other copies that carry the same uuid are removed too.
            VideoPromptRecordStore.records.removeAll { it.id == targetRecord.id || it.videoPromptUuid == targetUuid }
            Log.d("VideoPromptFlow", "delete success uuid=$targetUuid msg=${result.value}")
            Toast.makeText(
                context,
                result.value.ifBlank { context.getString(R.string.common_delete_success) },
                Toast.LENGTH_SHORT
            ).show()
        }

        is ApiResult.Failure -> {
            Log.w("VideoPromptFlow", "delete failed uuid=$targetUuid message=${result.error.message}")
            Toast.makeText(
                context,
                result.error.message ?: context.getString(R.string.common_delete_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
