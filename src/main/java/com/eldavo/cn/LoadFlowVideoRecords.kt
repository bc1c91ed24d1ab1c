/*
 * Calls RecordListLoaders.loadFlowVideos with 2 and returns its result unchanged.
 */
package com.eldavo.cn

import com.eldavo.cn.data.RecordListLoaders
import com.eldavo.cn.network.ApiResult

suspend fun loadFlowVideoRecords(): ApiResult<List<VideoWorkRecord>> =
    RecordListLoaders.loadFlowVideos(2)
