/*
 * Brings locally held work records of several kinds (video, replica, imitation, tiled, detail) up
 * to date by asking backend detail endpoints for their current state. Each kind has three layers:
 * a batch method maps over a list and skips finished records, a single-record method falls back to
 * the input record on any failure, and a Result method does the work. The Result method trims the
 * id, rejects a blank one, and switches to Dispatchers.IO. It then awaits the first emission of a
 * repository's Rx stream taken from AppContainer and converts the response. The object holds no
 * state of its own.
 */
package com.eldavo.cn.data

import com.eldavo.cn.DetailResultSlotStatus
import com.eldavo.cn.DetailWork
import com.eldavo.cn.ImitationWorkRecord
import com.eldavo.cn.ReplicaWorkRecord
import com.eldavo.cn.TiledWorkRecord
import com.eldavo.cn.VideoWorkRecord
import com.eldavo.cn.mergeDetailWorkFromEcommerceDetails
import com.eldavo.cn.mergeTiledWorkFromFlatlayDetailItem
import com.eldavo.cn.normalizeJobStatus
import com.eldavo.cn.toCommerceVideoWorkRecord
import com.eldavo.cn.toReplicaWorkRecord
import com.eldavo.cn.toVideoWorkRecord
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ActionImitationResultDataBean
import com.eldavo.cn.network.bean.ActionImitationResultRequestBean
import com.eldavo.cn.network.bean.ArkDetailRequestBean
import com.eldavo.cn.network.bean.EcommerceDetailRequestBean
import com.eldavo.cn.network.bean.FlatlayDetailRequestBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailRequestBean
import com.eldavo.cn.network.bean.ReplicaDetailRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

object RecordCompletionRefresh {

    /**
     * The raw status, null included, goes through normalizeJobStatus. Only an exact "completed"
     * result counts as finished, so every other normalized value leads the batch methods to
     * refresh the record.
     */
    private fun isCompletedForEntryBatchSkip(status: String?): Boolean =
        normalizeJobStatus(status) == "completed"

    private fun shouldSkipVideoRefresh(rec: VideoWorkRecord): Boolean {
        val completed = isCompletedForEntryBatchSkip(rec.status)
        // For flowCategory 3, completion alone is not enough. The record is skipped only if it
        // also has a non-blank trimmed result video URL, so a completed record whose URL is "  "
        // is fetched again. Any other category, including null, is skipped on completion alone.
        if (rec.flowCategory == 3) {
            val vu = rec.resultVideoUrl?.trim()
            return completed && !vu.isNullOrBlank()
        }
        return completed
    }

    /**
     * Records are refreshed one after another in list order. The result has the same size and
     * order as the input, and skipped or failed records appear unchanged.
     */
    suspend fun refreshVideoRecords(records: List<VideoWorkRecord>): List<VideoWorkRecord> =
        records.map { rec ->
            if (shouldSkipVideoRefresh(rec)) rec else refreshVideoRecord(rec)
        }

    /**
     * Any failure is swallowed and the original record is returned, so callers cannot tell a
     * failed refresh from an unchanged one. Use refreshVideoRecordResult when the error matters.
     */
    suspend fun refreshVideoRecord(rec: VideoWorkRecord): VideoWorkRecord =
        when (val r = refreshVideoRecordResult(rec)) {
            is ApiResult.Success -> r.value
            is ApiResult.Failure -> rec
        }

    /** 按 [rec.flowCategory] 调对应详情接口并解析 */
    suspend fun refreshVideoRecordResult(rec: VideoWorkRecord): ApiResult<VideoWorkRecord> =
        withContext(Dispatchers.IO) {
            val uuid = rec.id.trim()
            // A blank id fails here without any network call. The same guard opens every Result
            // method below.
            if (uuid.isEmpty()) {
                return@withContext ApiResult.Failure(
                    ApiError.Unknown(IllegalArgumentException("uuid 为空")),
                )
            }
            // Category 3 uses the image-understand video detail endpoint and passes the category
            // to the conversion. Every other category, including null, uses the ark detail
            // endpoint.
            if (rec.flowCategory == 3) {
                when (
                    val r = AppContainer.imageUnderstandVideoDetailRepository.detail(
                        ImageUnderstandVideoDetailRequestBean(uuid = uuid),
                    ).awaitFirst()
                ) {
                    is ApiResult.Failure -> r
                    is ApiResult.Success ->
                        ApiResult.Success(r.value.toCommerceVideoWorkRecord(rec.flowCategory ?: 3))
                }
            } else {
                // The copy puts the input's flowCategory back on the converted record, so the next
                // skip check takes the same branch as before.
                when (
                    val r = AppContainer.arkDetailRepository.detail(
                        ArkDetailRequestBean(uuid = uuid),
                    ).awaitFirst()
                ) {
                    is ApiResult.Failure -> r
                    is ApiResult.Success ->
                        ApiResult.Success(
                            r.value.toVideoWorkRecord().copy(flowCategory = rec.flowCategory),
                        )
                }
            }
        }

    suspend fun refreshReplicaRecords(records: List<ReplicaWorkRecord>): List<ReplicaWorkRecord> =
        records.map { rec ->
            if (isCompletedForEntryBatchSkip(rec.status)) rec else refreshReplicaRecord(rec)
        }

    suspend fun refreshReplicaRecord(rec: ReplicaWorkRecord): ReplicaWorkRecord =
        when (val r = refreshReplicaRecordResult(rec.id)) {
            is ApiResult.Success -> r.value
            is ApiResult.Failure -> rec
        }

    /**
     * This method takes only the uuid, so the replica result is built from the response alone and
     * the local record contributes nothing to it.
     */
    suspend fun refreshReplicaRecordResult(uuid: String): ApiResult<ReplicaWorkRecord> =
        withContext(Dispatchers.IO) {
            val u = uuid.trim()
            if (u.isEmpty()) {
                return@withContext ApiResult.Failure(
                    ApiError.Unknown(IllegalArgumentException("uuid 为空")),
                )
            }
            when (
                val r = AppContainer.replicaDetailRepository.detail(
                    ReplicaDetailRequestBean(uuid = u),
                ).awaitFirst()
            ) {
                is ApiResult.Failure -> r
                is ApiResult.Success ->
                    ApiResult.Success(r.value.toReplicaWorkRecord())
            }
        }

    suspend fun refreshImitationRecords(records: List<ImitationWorkRecord>): List<ImitationWorkRecord> =
        records.map { rec ->
            if (isCompletedForEntryBatchSkip(rec.status)) rec else refreshImitationRecord(rec)
        }

    suspend fun refreshImitationRecord(rec: ImitationWorkRecord): ImitationWorkRecord =
        when (val r = refreshImitationRecordResult(rec)) {
            is ApiResult.Success -> r.value
            is ApiResult.Failure -> rec
        }

    /**
     * The record id is sent as the taskId. On success the response is merged into the existing
     * record rather than replacing it.
     */
    suspend fun refreshImitationRecordResult(rec: ImitationWorkRecord): ApiResult<ImitationWorkRecord> =
        withContext(Dispatchers.IO) {
            val tid = rec.id.trim()
            if (tid.isEmpty()) {
                return@withContext ApiResult.Failure(
                    ApiError.Unknown(IllegalArgumentException("taskId 为空")),
                )
            }
            when (
                val r = AppContainer.actionImitationResultRepository.result(
                    ActionImitationResultRequestBean(taskId = tid),
                ).awaitFirst()
            ) {
                is ApiResult.Failure -> r
                is ApiResult.Success -> ApiResult.Success(
                    mergeImitationFromActionResult(rec, r.value),
                )
            }
        }

    suspend fun refreshTiledRecords(records: List<TiledWorkRecord>): List<TiledWorkRecord> =
        records.map { rec ->
            if (isCompletedForEntryBatchSkip(rec.status)) rec else refreshTiledRecord(rec)
        }

    suspend fun refreshTiledRecord(rec: TiledWorkRecord): TiledWorkRecord =
        when (val r = refreshTiledRecordResult(rec)) {
            is ApiResult.Success -> r.value
            is ApiResult.Failure -> rec
        }

    suspend fun refreshTiledRecordResult(rec: TiledWorkRecord): ApiResult<TiledWorkRecord> =
        withContext(Dispatchers.IO) {
            val uuid = rec.id.trim()
            if (uuid.isEmpty()) {
                return@withContext ApiResult.Failure(
                    ApiError.Unknown(IllegalArgumentException("uuid 为空")),
                )
            }
            // The request carries a one-element uuid list, yet the response is handled as a list
            // of items.
            when (
                val r = AppContainer.flatlayDetailRepository.detail(
                    FlatlayDetailRequestBean(listOf(uuid)),
                ).awaitFirst()
            ) {
                is ApiResult.Failure -> r
                is ApiResult.Success -> {
                    // The item whose uuid matches is preferred, with the first item as a fallback.
                    // An empty list becomes a Serialization failure, and the single-record method
                    // then keeps the old record.
                    val pick = r.value.firstOrNull { it.uuid == uuid } ?: r.value.firstOrNull()
                    if (pick == null) {
                        ApiResult.Failure(
                            ApiError.Serialization(IllegalStateException("flatlay/detail 无匹配项")),
                        )
                    } else {
                        ApiResult.Success(mergeTiledWorkFromFlatlayDetailItem(rec, pick))
                    }
                }
            }
        }

    /**
     * Unlike the other batches, this one compares the raw status to "processing" with no
     * normalization. A record is refreshed only while it is processing and has either no result
     * images or at least one GENERATING slot. For example, "processing" with three slots of which
     * one is GENERATING is fetched, while "completed" with no images is kept.
     */
    suspend fun refreshDetailWorks(records: List<DetailWork>): List<DetailWork> =
        records.map { rec ->
            val needRefresh =
                rec.status == "processing" &&
                    (
                        rec.resultImages.isEmpty() ||
                            rec.resultImages.any { it.status == DetailResultSlotStatus.GENERATING }
                        )
            if (!needRefresh) rec else refreshDetailWork(rec)
        }

    suspend fun refreshDetailWork(rec: DetailWork): DetailWork =
        when (val r = refreshDetailWorkResult(rec)) {
            is ApiResult.Success -> r.value
            is ApiResult.Failure -> rec
        }

    suspend fun refreshDetailWorkResult(rec: DetailWork): ApiResult<DetailWork> =
        withContext(Dispatchers.IO) {
            val uuid = rec.id.trim()
            if (uuid.isEmpty()) {
                return@withContext ApiResult.Failure(
                    ApiError.Unknown(IllegalArgumentException("uuid 为空")),
                )
            }
            val repo = AppContainer.ecommerceDetailRepository
            // The two detail types are requested one after the other, and both are awaited even
            // when the first fails.
            val r1 = repo.detail(EcommerceDetailRequestBean(uuid = uuid, type = 1)).awaitFirst()
            val r2 = repo.detail(EcommerceDetailRequestBean(uuid = uuid, type = 2)).awaitFirst()
            val d1 = (r1 as? ApiResult.Success)?.value
            val d2 = (r2 as? ApiResult.Success)?.value
            // The first error is returned only when both requests fail. If only one succeeds, the
            // merge receives null for the failed side.
            if (r1 is ApiResult.Failure && r2 is ApiResult.Failure) {
                r1
            } else {
                ApiResult.Success(mergeDetailWorkFromEcommerceDetails(rec, d1, d2))
            }
        }

    /**
     * 取内层数据的 videoUrl（以 http 开头）作为完成态展示视频；否则原样返回。
     */
    internal fun mergeImitationFromActionResult(
        base: ImitationWorkRecord,
        env: ActionImitationResultDataBean,
    ): ImitationWorkRecord {
        // Only a videoUrl that starts with "http" (which also covers "https") counts. Missing
        // inner data, a null URL or any other value returns base unchanged, status included.
        val video = env.innerData?.videoUrl?.takeIf { it.startsWith("http") }
        return if (video != null) {
            // The status goes through the same normalizeJobStatus that the batch skip check
            // applies, and the HTTP URL is stored as the result video.
            base.copy(status = normalizeJobStatus("completed"), resultVideoUrl = video)
        } else {
            base
        }
    }
}
