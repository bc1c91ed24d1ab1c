/*
 * Holds the values used for request headers as StateFlows. Only the access token can change,
 * through setAccessToken or clearSessionHeaders; the other values keep their initial strings.
 */
package com.eldavo.cn.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ApiHeaderStore {
    private val _accessToken = MutableStateFlow<String?>(null)
    val accessToken: StateFlow<String?> = _accessToken

    fun setAccessToken(value: String?) {
        _accessToken.value = value
    }

    /**
     * Sets the token to null, the same as setAccessToken(null).
     */
    fun clearSessionHeaders() {
        _accessToken.value = null
    }

    val channel: StateFlow<String> = MutableStateFlow("web")
    val version: StateFlow<String> = MutableStateFlow("100")
    val device: StateFlow<String> = MutableStateFlow("test12312312")
    val isAdmin: StateFlow<String> = MutableStateFlow("1")
    val deviceToken: StateFlow<String> = MutableStateFlow("test123")
}
