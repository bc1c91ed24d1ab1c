/*
 * Refreshes one video work record, returning the outcome wrapped in an ApiResult.
 */
package com.eldavo.cn

import com.eldavo.cn.data.RecordCompletionRefresh
import com.eldavo.cn.network.ApiResult

internal suspend fun refreshRecord(record: VideoWorkRecord): ApiResult<VideoWorkRecord> =
    RecordCompletionRefresh.refreshVideoRecordResult(record)
