/*
 * Passes the current list held by the records state to the refresh call; the state itself is only
 * read, not written back.
 */
package com.eldavo.cn

import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.RecordCompletionRefresh

suspend fun refreshRecordsRequest(records: MutableState<List<ReplicaWorkRecord>>) = RecordCompletionRefresh.refreshReplicaRecords(records.value)
