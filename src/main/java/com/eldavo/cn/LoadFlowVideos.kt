/*
 * Loads flow video records through RecordListLoaders, always passing the fixed argument 3.
 */
package com.eldavo.cn

import com.eldavo.cn.data.RecordListLoaders
import com.eldavo.cn.network.ApiResult

internal suspend fun loadFlowVideos(): ApiResult<List<VideoWorkRecord>> =
    RecordListLoaders.loadFlowVideos(3)
