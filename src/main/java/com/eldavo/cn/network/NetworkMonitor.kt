package com.eldavo.cn.network

import android.content.Context

/** Held by AppContainer for the application's lifetime; nothing reads it yet. */
class NetworkMonitor(@Suppress("unused") private val context: Context)
