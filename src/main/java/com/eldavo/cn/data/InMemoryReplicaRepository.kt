/*
 * Holds replica records in memory only and exposes them read-only as a StateFlow; each prepend
 * publishes a new list with the newest record first.
 */
package com.eldavo.cn.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

class InMemoryReplicaRepository : ReplicaRepository {
    private val _records = MutableStateFlow<List<ReplicaRecord>>(emptyList())

    override val records: StateFlow<List<ReplicaRecord>> = _records

    override fun prependRecord(record: ReplicaRecord) {
        _records.update { listOf(record) + it }
    }
}
