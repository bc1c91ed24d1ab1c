/*
 * Cancels the prompt-fetch job held in the shared state when its DisposableEffect is disposed.
 */
package com.eldavo.cn

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.Job

class FetchPromptJobDisposable(
    private val fetchPromptJob: MutableState<Job?>,
) : DisposableEffectResult {
    /**
     * A null job leaves nothing to cancel.
     */
    override fun dispose() { fetchPromptJob.value?.cancel() }
}
