/*
 * Passes the current list held in the state to RecordCompletionRefresh.refreshImitationRecords and
 * returns its result.
 */
package com.eldavo.cn

import androidx.compose.runtime.MutableState

internal suspend fun refreshImitationItems(
    itemsState: MutableState<List<ImitationWorkRecord>>,
) = com.eldavo.cn.data.RecordCompletionRefresh.refreshImitationRecords(itemsState.value)
