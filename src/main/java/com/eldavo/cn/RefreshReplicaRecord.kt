/*
 * Suspending wrapper that refreshes one record, selected by rid, through RecordCompletionRefresh.
 */
package com.eldavo.cn

import com.eldavo.cn.data.RecordCompletionRefresh

suspend fun refreshReplicaRecord(rid: String) = RecordCompletionRefresh.refreshReplicaRecordResult(rid)
