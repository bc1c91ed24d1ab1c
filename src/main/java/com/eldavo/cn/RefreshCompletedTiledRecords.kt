/*
 * Forwards the given tiled records to RecordCompletionRefresh.refreshTiledRecords and returns
 * whatever that call produces.
 */
package com.eldavo.cn

suspend fun refreshCompletedTiledRecords(items: List<TiledWorkRecord>) =
    com.eldavo.cn.data.RecordCompletionRefresh.refreshTiledRecords(items)
