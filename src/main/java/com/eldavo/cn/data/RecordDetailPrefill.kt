/*
 * Turns a history record uuid into a prefilled task draft for one of four workflows. Each suspend
 * function trims the uuid, moves to Dispatchers.IO, asks its repository from AppContainer for the
 * detail, and suspends on the first emission of the returned Observable. A Failure is passed back
 * unchanged, while a Success has its value mapped by the matching to...WorkRecord extension. Both
 * video loaders return VideoWorkRecord and differ only by flowCategory, 3 versus 2, and the flow
 * video and imitation loaders share the same ark detail repository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.ImitationWorkRecord
import com.eldavo.cn.ReplicaWorkRecord
import com.eldavo.cn.VideoWorkRecord
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ArkDetailRequestBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailRequestBean
import com.eldavo.cn.network.bean.ReplicaDetailRequestBean
import com.eldavo.cn.toCommerceVideoWorkRecord
import com.eldavo.cn.toImitationWorkRecord
import com.eldavo.cn.toReplicaWorkRecord
import com.eldavo.cn.toVideoWorkRecord
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

/**
 * 各工作流历史记录 **uuid → 任务草稿**。
 * uuid 去空白后为空时直接返回失败，不发请求。
 */
object RecordDetailPrefill {

    /** 商品视频草稿：图片理解视频详情 → [VideoWorkRecord]（flowCategory = 3）。 */
    suspend fun loadCommerceVideoDraft(uuid: String): ApiResult<VideoWorkRecord> = withContext(Dispatchers.IO) {
        // Trimming means " abc " is sent as "abc", and an all-blank uuid becomes empty and is
        // caught by the check below.
        val u = uuid.trim()
        if (u.isEmpty()) {
            // return@withContext leaves the IO block early, and ApiError.Unknown lets callers
            // handle this like any other failed result.
            return@withContext ApiResult.Failure(ApiError.Unknown(IllegalArgumentException("uuid 为空")))
        }
        val result = AppContainer.imageUnderstandVideoDetailRepository
            .detail(ImageUnderstandVideoDetailRequestBean(uuid = u))
            .awaitFirst()
        when (result) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> ApiResult.Success(result.value.toCommerceVideoWorkRecord(3))
        }
    }

    /** 视频草稿：`ark` 详情 → [VideoWorkRecord]（flowCategory = 2）。 */
    suspend fun loadFlowVideoDraft(uuid: String): ApiResult<VideoWorkRecord> = withContext(Dispatchers.IO) {
        val u = uuid.trim()
        if (u.isEmpty()) {
            return@withContext ApiResult.Failure(ApiError.Unknown(IllegalArgumentException("uuid 为空")))
        }
        val result = AppContainer.arkDetailRepository
            .detail(ArkDetailRequestBean(uuid = u))
            .awaitFirst()
        // copy sets flowCategory to 2 whatever toVideoWorkRecord set, which separates this flow
        // from commerce drafts (flowCategory 3).
        when (result) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> ApiResult.Success(result.value.toVideoWorkRecord().copy(flowCategory = 2))
        }
    }

    /** 图片编辑草稿：`ark` 详情 → [ImitationWorkRecord]。 */
    suspend fun loadImitationDraft(uuid: String): ApiResult<ImitationWorkRecord> = withContext(Dispatchers.IO) {
        val u = uuid.trim()
        if (u.isEmpty()) {
            return@withContext ApiResult.Failure(ApiError.Unknown(IllegalArgumentException("uuid 为空")))
        }
        // The request is the same ark detail call as in loadFlowVideoDraft; the two loaders differ
        // only in how the result is mapped.
        val result = AppContainer.arkDetailRepository
            .detail(ArkDetailRequestBean(uuid = u))
            .awaitFirst()
        when (result) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> ApiResult.Success(result.value.toImitationWorkRecord())
        }
    }

    /** AI 复刻结果：`replica` 详情 → [ReplicaWorkRecord]。 */
    suspend fun loadReplicaDraft(uuid: String): ApiResult<ReplicaWorkRecord> = withContext(Dispatchers.IO) {
        val u = uuid.trim()
        if (u.isEmpty()) {
            return@withContext ApiResult.Failure(ApiError.Unknown(IllegalArgumentException("uuid 为空")))
        }
        val result = AppContainer.replicaDetailRepository
            .detail(ReplicaDetailRequestBean(uuid = u))
            .awaitFirst()
        when (result) {
            is ApiResult.Failure -> result
            is ApiResult.Success -> ApiResult.Success(result.value.toReplicaWorkRecord())
        }
    }
}
