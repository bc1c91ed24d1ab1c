/*
 * Tracks in-flight requests and manual holds as Compose state that a loading indicator can observe
 * through visibleState. Every change runs on the main thread. Each begin call cancels any pending
 * hide and shows the indicator at once. Each end call lowers its counter and, once both counters
 * are zero, schedules a delayed hide that checks the counters again.
 */
package com.eldavo.cn.network

import android.os.Handler
import android.os.Looper
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

object TaskApiLoadingHub {
    /**
     * Delay before hiding; a begin call within this window cancels the hide, so the indicator
     * stays up between back-to-back requests.
     */
    private const val HIDE_DELAY_MS = 280L

    val pendingState: MutableIntState = mutableIntStateOf(0)
    val visibleState: MutableState<Boolean> = mutableStateOf(false)

    private val manualHoldState = mutableIntStateOf(0)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Checks both counters again when it fires, so it only hides if nothing started in the
     * meantime.
     */
    private val hideRunnable = Runnable {
        if (pendingState.intValue <= 0 && manualHoldState.intValue <= 0) {
            visibleState.value = false
        }
    }

    /**
     * Runs inline when already on the main looper and otherwise posts, so calls made on the main
     * thread take effect before returning.
     */
    private inline fun runOnMain(crossinline block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post { block() }
        }
    }

    fun beginRequest() {
        runOnMain {
            mainHandler.removeCallbacks(hideRunnable)
            pendingState.intValue += 1
            visibleState.value = true
        }
    }

    fun endRequest() {
        runOnMain {
            // Floored at zero so an unmatched end cannot drive the count negative; for example, 0
            // - 1 stays 0.
            pendingState.intValue = (pendingState.intValue - 1).coerceAtLeast(0)
            if (pendingState.intValue == 0 && manualHoldState.intValue == 0) {
                mainHandler.removeCallbacks(hideRunnable)
                mainHandler.postDelayed(hideRunnable, HIDE_DELAY_MS)
            }
        }
    }

    fun beginManualHold() {
        runOnMain {
            mainHandler.removeCallbacks(hideRunnable)
            manualHoldState.intValue += 1
            visibleState.value = true
        }
    }

    fun endManualHold() {
        runOnMain {
            manualHoldState.intValue = (manualHoldState.intValue - 1).coerceAtLeast(0)
            if (pendingState.intValue == 0 && manualHoldState.intValue == 0) {
                mainHandler.removeCallbacks(hideRunnable)
                mainHandler.postDelayed(hideRunnable, HIDE_DELAY_MS)
            }
        }
    }
}
