/*
 * Refreshes the list currently held in a Compose state and returns the refreshed list, leaving the
 * state itself unchanged.
 */
package com.eldavo.cn

import androidx.compose.runtime.MutableState

import com.eldavo.cn.data.RecordCompletionRefresh

internal suspend fun refreshItems(
    items: MutableState<List<VideoWorkRecord>>
): List<VideoWorkRecord> = RecordCompletionRefresh.refreshVideoRecords(items.value)
