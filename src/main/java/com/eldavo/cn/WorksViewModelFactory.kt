/*
 * Builds the one ViewModel type this factory supports and passes it the five list repositories
 * given to the constructor. The ViewModelProvider calls create with the requested class. A class
 * that WorksViewModel can be assigned to gets a new instance cast to T, and any other class is
 * rejected.
 */
package com.eldavo.cn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.eldavo.cn.data.ArkListRepository
import com.eldavo.cn.data.ChatBoxListRepository
import com.eldavo.cn.data.EcommerceListRepository
import com.eldavo.cn.data.FlatlayListRepository
import com.eldavo.cn.data.ReplicaListRepository

/**
 * 工厂类用于创建WorksViewModel实例
 */
class WorksViewModelFactory(
    private val replicaListRepository: ReplicaListRepository,
    private val chatBoxListRepository: ChatBoxListRepository,
    private val arkListRepository: ArkListRepository,
    private val flatlayListRepository: FlatlayListRepository,
    private val ecommerceListRepository: EcommerceListRepository
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts WorksViewModel itself or any supertype of it, such as
        // ViewModel, because a WorksViewModel can satisfy a request for any of these.
        if (modelClass.isAssignableFrom(WorksViewModel::class.java)) {
            return WorksViewModel(
                replicaListRepository, 
                chatBoxListRepository, 
                arkListRepository,
                flatlayListRepository,
                ecommerceListRepository
            ) as T
        }
        // Any other class reaches this throw, and that includes subclasses of WorksViewModel.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
