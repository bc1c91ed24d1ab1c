/*
 * Loads the first page of five server lists and turns each into sorted app records. Every loader
 * sends a page-1 request of PAGE_SIZE rows to its repository in AppContainer, suspends on
 * awaitFirst until the Rx source emits, then branches on ApiResult. On success the beans are
 * mapped to records and sorted by date descending, with id descending as the tie-break. On failure
 * the result is returned unchanged.
 */
package com.eldavo.cn.data

import com.eldavo.cn.DetailWork
import com.eldavo.cn.ImitationWorkRecord
import com.eldavo.cn.ReplicaWorkRecord
import com.eldavo.cn.TiledWorkRecord
import com.eldavo.cn.VideoWorkRecord
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ArkListRequestBean
import com.eldavo.cn.network.bean.ChatBoxListRequestBean
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.bean.ReplicaListRequestBean
import com.eldavo.cn.toDetailWork
import com.eldavo.cn.toImitationWorkRecord
import com.eldavo.cn.toReplicaWorkRecord
import com.eldavo.cn.toTiledWorkRecord
import com.eldavo.cn.toVideoWorkRecord
import kotlinx.coroutines.rx3.awaitFirst

/**
 * Holds no state besides the page size, so the loaders are independent and can be called in any
 * order.
 */
object RecordListLoaders {

    /** 各业务列表分页参数 */
    private const val PAGE_SIZE = 20

    /**
     * A source that completes without emitting makes awaitFirst throw instead of returning a
     * Failure.
     */
    suspend fun loadReplicaWorks(): ApiResult<List<ReplicaWorkRecord>> {
        // The status field is sent exactly as written; no other filter is applied.
        return when (val r = AppContainer.replicaListRepository.list(ReplicaListRequestBean(page = 1, pageNum = PAGE_SIZE, status = "")).awaitFirst()) {
            is ApiResult.Success -> {
                // A null list becomes an empty list, so a success with no rows still yields
                // Success(emptyList()).
                val raw = r.value.list.orEmpty()
                // Rows (date A, id 5), (date A, id 7) and (a later date B, id 1) come out as B/1,
                // A/7, A/5.
                ApiResult.Success(
                    raw.map { it.toReplicaWorkRecord() }
                        .sortedWith(compareByDescending<ReplicaWorkRecord> { it.date }.thenByDescending { it.id }),
                )
            }
            is ApiResult.Failure -> r
        }
    }

    /** @param category 列表接口的 category，同时写入每条记录 */
    suspend fun loadFlowVideos(category: Int): ApiResult<List<VideoWorkRecord>> {
        // The same category value filters the request and is stamped onto every returned row.
        return when (
            val r = AppContainer.chatBoxListRepository
                .list(ChatBoxListRequestBean(page = 1, pageNum = PAGE_SIZE, category = category))
                .awaitFirst()
        ) {
            is ApiResult.Success -> {
                val raw = r.value.list.orEmpty()
                ApiResult.Success(
                    raw.map { bean ->
                        val row = bean.toVideoWorkRecord()
                        // Every row's flowCategory is overwritten with the requested
                        // category, whatever the mapped bean held, so rows always report the list
                        // they were loaded from.
                        when (category) {
                            3 -> row.copy(flowCategory = 3)
                            else -> row.copy(flowCategory = category)
                        }
                    }
                        .sortedWith(compareByDescending<VideoWorkRecord> { it.date }.thenByDescending { it.id }),
                )
            }
            is ApiResult.Failure -> r
        }
    }

    /**
     * The plain paged request carries only page and size, with no category or status.
     */
    suspend fun loadFlatlayWorks(): ApiResult<List<TiledWorkRecord>> {
        return when (val r = AppContainer.flatlayListRepository.list(PagedRequestBean(page = 1, pageNum = PAGE_SIZE)).awaitFirst()) {
            is ApiResult.Success -> {
                val raw = r.value.list.orEmpty()
                ApiResult.Success(
                    raw.map { it.toTiledWorkRecord() }
                        .sortedWith(compareByDescending<TiledWorkRecord> { it.date }.thenByDescending { it.id }),
                )
            }
            is ApiResult.Failure -> r
        }
    }

    /**
     * Uses the same mapping, sort and failure pass-through as the other loaders, but yields
     * DetailWork.
     */
    suspend fun loadEcommerceDetailWorks(): ApiResult<List<DetailWork>> {
        return when (val r = AppContainer.ecommerceListRepository.list(PagedRequestBean(page = 1, pageNum = PAGE_SIZE)).awaitFirst()) {
            is ApiResult.Success -> {
                val raw = r.value.list.orEmpty()
                ApiResult.Success(
                    raw.map { it.toDetailWork() }
                        .sortedWith(
                            compareByDescending<DetailWork> { it.date }.thenByDescending { it.id },
                        ),
                )
            }
            is ApiResult.Failure -> r
        }
    }

    /** 创意仿图工作室列表，`category` 为 1 */
    suspend fun loadImitationWorks(): ApiResult<List<ImitationWorkRecord>> {
        // category = 1 selects the imitation studio list; the other fields match the other
        // loaders.
        return when (
            val r = AppContainer.arkListRepository
                .list(ArkListRequestBean(page = 1, pageNum = PAGE_SIZE, category = 1))
                .awaitFirst()
        ) {
            is ApiResult.Success -> {
                // Both a missing list and an empty list give an empty success, so callers cannot
                // tell the two apart.
                val raw = r.value.list.orEmpty()
                ApiResult.Success(
                    raw.map { it.toImitationWorkRecord() }
                        .sortedWith(compareByDescending<ImitationWorkRecord> { it.date }.thenByDescending { it.id }),
                )
            }
            is ApiResult.Failure -> r
        }
    }
}
