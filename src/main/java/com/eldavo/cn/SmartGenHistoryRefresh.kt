package com.eldavo.cn

import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.PagedRequestBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

private const val SMART_GEN_HISTORY_PAGE_SIZE = 10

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
    loadingHistory.value = true
    val result = try {
        withContext(Dispatchers.IO) {
            AppContainer.imageGenerationListRepository.list(PagedRequestBean(1, SMART_GEN_HISTORY_PAGE_SIZE)).awaitFirst()
        }
    } finally {
        loadingHistory.value = false
    }
    when (result) {
        is ApiResult.Success -> {
            val fromServer = result.value.list.orEmpty().map { it.toSmartImageGenRecord() }
            // A list already shown keeps the records the server does not list yet, such as a
            // submit made a moment ago.
            val kept = if (resetList) emptyList() else records.value.filter { r -> fromServer.none { it.groupId == r.groupId } }
            records.value = kept + fromServer
            if (resetList) scroll.scrollTo(0)
            records.value.filter { r -> r.results.any { it.status == GenImageSlotStatus.Generating } }
                .forEach { r -> r.groupId?.let { startSlotPolling(it, activePollJobs, records, scope) } }
        }
        is ApiResult.Failure -> Toast.makeText(
            context,
            result.error.message ?: context.getString(R.string.common_load_failed),
            Toast.LENGTH_SHORT,
        ).show()
    }
}

// Reloads the history, resetting the list when no records are shown yet.
internal fun refreshHistoryTask(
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
