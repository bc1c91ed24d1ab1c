/*
 * Refreshes a single tiled record by delegating to
 * RecordCompletionRefresh.refreshTiledRecordResult, returning its result unchanged.
 */
package com.eldavo.cn

internal suspend fun refreshTiledRecord(record: TiledWorkRecord) =
    com.eldavo.cn.data.RecordCompletionRefresh.refreshTiledRecordResult(record)
