/*
 * Delegates tiled history loading to RecordListLoaders.loadFlatlayWorks and returns its ApiResult
 * unchanged.
 */
package com.eldavo.cn

internal suspend fun loadTiledHistory(): com.eldavo.cn.network.ApiResult<List<TiledWorkRecord>> =
    com.eldavo.cn.data.RecordListLoaders.loadFlatlayWorks()
