package com.eldavo.cn

import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.DisposableEffectResult

private class GlobalLayoutListenerDisposer(

  private val view: View,

  private val listener: ViewTreeObserver.OnGlobalLayoutListener

) : DisposableEffectResult {

  override fun dispose() {

    // Detaching on disposal stops later layout passes from calling this listener.
    view.viewTreeObserver.removeOnGlobalLayoutListener(listener)

  }

}
