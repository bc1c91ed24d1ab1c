package com.eldavo.cn.network

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/** Asks the main graph to open the bind-phone screen (for example from the VIP web page). */
object BindPhoneEventBus {
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val openBindPhone: SharedFlow<Unit> = events.asSharedFlow()

    fun emit() {
        events.tryEmit(Unit)
    }
}
