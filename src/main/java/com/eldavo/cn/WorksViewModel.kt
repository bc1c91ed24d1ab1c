/*
 * Loads the first page of each works tab from its repository and publishes every result through
 * one StateFlow of WorksScreenState. loadTab launches a coroutine in viewModelScope that marks the
 * matching tab as loading, awaits the repository's Rx result, maps the records and sorts them
 * newest first. It then writes either those items or an error message back into that tab. Every
 * write goes through MutableStateFlow.update, so each change is applied to the latest state and
 * leaves the other tabs as they are. updateVideoRecord and updateImitationRecord replace single
 * loaded records by id without any network call.
 */
package com.eldavo.cn

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldavo.cn.data.ArkListRepository
import com.eldavo.cn.data.ChatBoxListRepository
import com.eldavo.cn.data.EcommerceListRepository
import com.eldavo.cn.data.FlatlayListRepository
import com.eldavo.cn.data.RecordCompletionRefresh
import com.eldavo.cn.data.ReplicaListRepository
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ArkListRequestBean
import com.eldavo.cn.network.bean.ChatBoxListRequestBean
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.bean.ReplicaListRequestBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirst

/**
 * Page size shared by every list request; only page 1 is ever requested, so a tab holds at most
 * one page of results.
 */
private const val WORKS_PAGE_SIZE = 20

class WorksViewModel(
    private val replicaListRepository: ReplicaListRepository,
    private val chatBoxListRepository: ChatBoxListRepository,
    private val arkListRepository: ArkListRepository,
    private val flatlayListRepository: FlatlayListRepository,
    private val ecommerceListRepository: EcommerceListRepository,
) : ViewModel() {
    /**
     * Single mutable source of truth; observers only see the read-only view below.
     */
    private val _state = MutableStateFlow(WorksScreenState())
    val state: StateFlow<WorksScreenState> = _state.asStateFlow()

    /**
     * A tab id that matches no branch launches a coroutine that does nothing. Each call starts its
     * own coroutine, so two loads of the same tab run concurrently and whichever finishes last
     * decides that tab's contents.
     */
    fun loadTab(tabId: String) {
        viewModelScope.launch {
            when (tabId) {
                "outfit" -> loadArkVideo(flowCategory = 2) { state, tab -> state.copy(outfit = tab) }
                "video" -> loadArkVideo(flowCategory = 3) { state, tab -> state.copy(video = tab) }
                "detail" -> loadEcommerceDetail()
                "replica" -> loadReplica()
                "tiled" -> loadFlatlay()
                "imitation" -> loadArkImitation()
            }
        }
    }

    /**
     * The merge lambda lets outfit and video share this loader by writing the built tab state into
     * the right field: category 2 goes into outfit and category 3 into video.
     */
    private suspend fun loadArkVideo(
        flowCategory: Int,
        merge: (WorksScreenState, WorksTabState<VideoWorkRecord>) -> WorksScreenState,
    ) {
        // Unlike the other loaders, which copy the current tab and keep its other fields, this
        // builds a new WorksTabState from its defaults.
        _state.update { merge(it, WorksTabState(loading = true, error = null)) }
        // Only the first page of WORKS_PAGE_SIZE is requested. awaitFirst suspends until the Rx source emits,
        // and an error from that stream is thrown here instead of becoming a Failure.
        when (val result = chatBoxListRepository.list(
            ChatBoxListRequestBean(1, WORKS_PAGE_SIZE, flowCategory),
        ).awaitFirst()) {
            is ApiResult.Success -> {
                // A null list becomes empty. Each record is stamped with the requested
                // flowCategory, which updateVideoRecord later uses to pick the tab. Records are
                // sorted by date descending with ties broken by higher id, so two records with the
                // same date and ids 7 and 9 come out as 9 then 7.
                val items = result.value.list.orEmpty()
                    .map { it.toVideoWorkRecord().copy(flowCategory = flowCategory) }
                    .sortedWith(compareByDescending<VideoWorkRecord> { it.date }.thenByDescending { it.id })
                // Only category 3 results pass through RecordCompletionRefresh; category 2 items
                // are stored exactly as sorted.
                val refreshed = if (flowCategory == 3) RecordCompletionRefresh.refreshVideoRecords(items) else items
                _state.update {
                    merge(
                        it,
                        WorksTabState(
                            loading = false,
                            items = refreshed,
                        ),
                    )
                }
            }
            is ApiResult.Failure -> _state.update {
                // On failure the tab's items are emptied, and a fixed fallback text is used when
                // the exception carries no message.
                merge(
                    it,
                    WorksTabState(loading = false, error = result.error.message ?: "加载失败", items = emptyList()),
                )
            }
        }
    }

    /**
     * Routing depends on the record's flowCategory: 3 updates video, 2 updates outfit, and any
     * other value returns the state unchanged. Only an item with a matching id is replaced, so a
     * record whose id is not already loaded is never added.
     */
    fun updateVideoRecord(updated: VideoWorkRecord) {
        _state.update { state ->
            when (updated.flowCategory) {
                3 -> state.copy(
                    video = state.video.copy(
                        items = state.video.items.map { if (it.id == updated.id) updated else it },
                    ),
                )
                2 -> state.copy(
                    outfit = state.outfit.copy(
                        items = state.outfit.items.map { if (it.id == updated.id) updated else it },
                    ),
                )
                else -> state
            }
        }
    }

    private suspend fun loadEcommerceDetail() {
        // Copying keeps the current items visible while loading and clears only the previous
        // error.
        _state.update { it.copy(detail = it.detail.copy(loading = true, error = null)) }
        // Progress is traced at error log level under the same tag as the success and failure
        // lines below.
        Log.e("EcommerceDetailRecord", "works detail list load start page=1 pageNum=20")
        when (val result = ecommerceListRepository.list(
            PagedRequestBean(page = 1, pageNum = WORKS_PAGE_SIZE),
        ).awaitFirst()) {
            is ApiResult.Success -> {
                val items = result.value.list.orEmpty()
                    .map { it.toDetailWork() }
                    .sortedWith(compareByDescending<DetailWork> { it.date }.thenByDescending { it.id })
                // Each item is logged as id, status and the list of its result image statuses, in
                // the final sorted order.
                Log.e(
                    "EcommerceDetailRecord",
                    "works detail list load success count=${items.size} states=${items.joinToString { "${it.id}:${it.status}:${it.resultImages.map { image -> image.status }}" }}",
                )
                // Success replaces the whole tab state, which ends loading and leaves no error.
                _state.update { it.copy(detail = WorksTabState(loading = false, items = items)) }
            }
            is ApiResult.Failure -> {
                val message = result.error.message ?: "加载失败"
                Log.e(
                    "EcommerceDetailRecord",
                    "works detail list load failed message=$message",
                )
                _state.update {
                    it.copy(
                        detail = WorksTabState(
                            loading = false,
                            error = message,
                            items = emptyList(),
                        ),
                    )
                }
            }
        }
    }

    /**
     * Follows the same loading, mapping, newest-first sorting and failure pattern as
     * loadEcommerceDetail, but without logging.
     */
    private suspend fun loadReplica() {
        _state.update { it.copy(replica = it.replica.copy(loading = true, error = null)) }
        when (val result = replicaListRepository.list(
            ReplicaListRequestBean(1, WORKS_PAGE_SIZE, ""),
        ).awaitFirst()) {
            is ApiResult.Success -> {
                val items = result.value.list.orEmpty()
                    .map { it.toReplicaWorkRecord() }
                    .sortedWith(compareByDescending<ReplicaWorkRecord> { it.date }.thenByDescending { it.id })
                _state.update { it.copy(replica = WorksTabState(loading = false, items = items)) }
            }
            is ApiResult.Failure -> _state.update {
                it.copy(
                    replica = WorksTabState(loading = false, error = result.error.message ?: "加载失败", items = emptyList()),
                )
            }
        }
    }

    /**
     * Loads the tiled tab with a plain paged request, using the same sort order and fallback
     * message as the other tabs.
     */
    private suspend fun loadFlatlay() {
        _state.update { it.copy(tiled = it.tiled.copy(loading = true, error = null)) }
        when (val result = flatlayListRepository.list(
            PagedRequestBean(page = 1, pageNum = WORKS_PAGE_SIZE),
        ).awaitFirst()) {
            is ApiResult.Success -> {
                val items = result.value.list.orEmpty()
                    .map { it.toTiledWorkRecord() }
                    .sortedWith(compareByDescending<TiledWorkRecord> { it.date }.thenByDescending { it.id })
                _state.update { it.copy(tiled = WorksTabState(loading = false, items = items)) }
            }
            is ApiResult.Failure -> _state.update {
                it.copy(
                    tiled = WorksTabState(loading = false, error = result.error.message ?: "加载失败", items = emptyList()),
                )
            }
        }
    }

    /**
     * Requests page 1 from the ark repository with the third request argument fixed at 1, and
     * stores the results in the imitation tab.
     */
    private suspend fun loadArkImitation() {
        _state.update { it.copy(imitation = it.imitation.copy(loading = true, error = null)) }
        when (val result = arkListRepository.list(
            ArkListRequestBean(1, WORKS_PAGE_SIZE, 1),
        ).awaitFirst()) {
            is ApiResult.Success -> {
                val items = result.value.list.orEmpty()
                    .map { it.toImitationWorkRecord() }
                    .sortedWith(compareByDescending<ImitationWorkRecord> { it.date }.thenByDescending { it.id })
                _state.update { it.copy(imitation = WorksTabState(loading = false, items = items)) }
            }
            is ApiResult.Failure -> _state.update {
                it.copy(
                    imitation = WorksTabState(loading = false, error = result.error.message ?: "加载失败", items = emptyList()),
                )
            }
        }
    }

    /**
     * Swaps in the record with the same id in the imitation tab; if no id matches, the list stays
     * as it was.
     */
    fun updateImitationRecord(updated: ImitationWorkRecord) {
        _state.update { state ->
            state.copy(
                imitation = state.imitation.copy(
                    items = state.imitation.items.map { if (it.id == updated.id) updated else it },
                ),
            )
        }
    }
}
