package com.eldavo.cn

import androidx.compose.runtime.DisposableEffectResult
import kotlinx.coroutines.Job

internal class ActivePollJobsDisposer(

  private val activePollJobs: MutableMap<String, Job>

) : DisposableEffectResult {

  override fun dispose() {

    // Cancel first, then clear, so no job outlives its entry.
    activePollJobs.values.forEach { it.cancel() }

    activePollJobs.clear()

  }

}
