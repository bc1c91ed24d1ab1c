/*
 * Refreshes one imitation record through RecordCompletionRefresh.refreshImitationRecordResult and
 * returns that result unchanged.
 */
package com.eldavo.cn

internal suspend fun refreshImitationRecord(record: ImitationWorkRecord) =
    com.eldavo.cn.data.RecordCompletionRefresh.refreshImitationRecordResult(record)
