/*
 * Returns RecordCompletionRefresh's result for the current items value, without writing anything
 * back to the state.
 */
package com.eldavo.cn

import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.RecordCompletionRefresh

internal suspend fun refreshRecordItems(items: MutableState<List<VideoWorkRecord>>): List<VideoWorkRecord> {
    return RecordCompletionRefresh.refreshVideoRecords(items.value)
}
