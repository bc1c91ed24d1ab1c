/*
 * Creates ReplicaViewModel with the given ReplicaRepository passed into its constructor; asking
 * this factory for any other ViewModel class throws IllegalArgumentException.
 */
package com.eldavo.cn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.eldavo.cn.data.ReplicaRepository

class ReplicaViewModelFactory(private val repo: ReplicaRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ReplicaViewModel::class.java)) {
            // The unchecked cast holds because the check above ensures T is ReplicaViewModel or
            // one of its supertypes.
            return ReplicaViewModel(repo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
