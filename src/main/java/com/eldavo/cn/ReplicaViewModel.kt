package com.eldavo.cn

import androidx.lifecycle.ViewModel
import com.eldavo.cn.data.ReplicaRecord
import com.eldavo.cn.data.ReplicaRepository
import kotlinx.coroutines.flow.StateFlow

/**
 * 复刻页 ViewModel — 订阅 ReplicaRepository 的 records Flow。
 *
 * 通过 Factory 注入 ReplicaRepository；UI 侧用
 *   val vm: ReplicaViewModel = viewModel(factory = ReplicaViewModelFactory(repo))
 *   val records by vm.records.collectAsState()
 */
class ReplicaViewModel(private val repo: ReplicaRepository) : ViewModel() {

    /** 复刻记录（流式）。 */
    val records: StateFlow<List<ReplicaRecord>> = repo.records

    /**
     * Adds through the repository only. records is the repository's own StateFlow, so this class
     * keeps no list of its own.
     */
    fun prependRecord(record: ReplicaRecord) {
        repo.prependRecord(record)
    }
}
