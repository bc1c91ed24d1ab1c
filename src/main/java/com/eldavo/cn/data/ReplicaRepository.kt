/*
 * Exposes records as a StateFlow with one method to add records.
 */
package com.eldavo.cn.data

import kotlinx.coroutines.flow.StateFlow

interface ReplicaRepository {
  val records: StateFlow<List<ReplicaRecord>>

  fun prependRecord(record: ReplicaRecord)
}
