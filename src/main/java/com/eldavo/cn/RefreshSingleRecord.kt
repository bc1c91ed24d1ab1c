package com.eldavo.cn

import com.eldavo.cn.data.RecordCompletionRefresh
import com.eldavo.cn.network.ApiResult

/** 单条补全刷新 */
internal suspend fun refreshSingleRecord(rec: VideoWorkRecord): ApiResult<VideoWorkRecord> =
    RecordCompletionRefresh.refreshVideoRecordResult(rec)
