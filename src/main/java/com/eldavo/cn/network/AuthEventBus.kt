package com.eldavo.cn.network

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Tells the UI that the server ended the login (an auth code came back). The graph's listener
 * navigates away; emit() can be called from any thread and never blocks.
 */
object AuthEventBus {
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    val forceLogout: SharedFlow<Unit> = events.asSharedFlow()

    fun emit() {
        events.tryEmit(Unit)
    }
}
