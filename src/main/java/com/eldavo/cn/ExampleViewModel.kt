/*
 * Runs a health check through the repository and exposes the progress as a read-only StateFlow. A
 * call first marks the state as loading and clears the old result. It then waits in viewModelScope
 * for the first reply and replaces the state with a summary of success or failure.
 */
package com.eldavo.cn

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.eldavo.cn.data.ExampleRepository
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.awaitFirst

class ExampleViewModel(
    private val repo: ExampleRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ExampleUiState())
    val state: StateFlow<ExampleUiState> = _state

    fun pingHealth() {
        // The loading state is set before the coroutine starts, so collectors see it and no stale
        // result shows while waiting.
        _state.value = _state.value.copy(loading = true, lastResult = null)
        viewModelScope.launch {
            // Suspends until the stream emits its first item; anything emitted after that is
            // ignored.
            val result = repo.healthEnvelope().awaitFirst()

            // Builds a fresh state rather than copying: for example, a success whose ok is true
            // becomes lastResult "OK=true".
            _state.value = when (result) {
                is ApiResult.Success -> ExampleUiState(loading = false, lastResult = "OK=${result.value.ok}")
                is ApiResult.Failure -> ExampleUiState(loading = false, lastResult = "ERR=${result.error.message}")
            }
        }
    }
}
