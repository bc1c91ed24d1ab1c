package com.eldavo.cn

import android.content.Context
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * refreshHistoryTask passes resetList as records.value.isEmpty(), read when its lambda runs rather
 * than when it is built, so it reflects the list at launch time.
 */
private suspend fun refreshHistory(
    activePollJobs: MutableMap<String, Job>,
    scroll: ScrollState,
    context: Context,
    loadingHistory: MutableState<Boolean>,
    records: MutableState<List<SmartImageGenRecord>>,
    scope: CoroutineScope,
    resetList: Boolean
) {
}

// Reloads the history, resetting the list when no records are shown yet.
private fun refreshHistoryTask(
    records: MutableState<List<SmartImageGenRecord>>,
    activePollJobs: MutableMap<String, Job>,
    scroll: ScrollState,
    context: Context,
    loadingHistory: MutableState<Boolean>,
    scope: CoroutineScope
): suspend CoroutineScope.() -> Unit = {
    refreshHistory(
        activePollJobs,
        scroll,
        context,
        loadingHistory,
        records,
        scope,
        records.value.isEmpty()
    )
}
