package com.eldavo.cn

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

private class LifecycleObserverDisposer(

  private val lifecycleOwner: LifecycleOwner,

  private val observer: LifecycleEventObserver

) : DisposableEffectResult {

  override fun dispose() {

    // On disposal the owner's lifecycle stops holding and notifying this observer.
    lifecycleOwner.lifecycle.removeObserver(observer)

  }

}
