/*
 * Holds the current login token in memory as a StateFlow. setToken(null) clears it, and setting an
 * equal value does not notify collectors again.
 */
package com.eldavo.cn.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * 内存中的登录 token。
 */
class TokenStore {
    private val _token = MutableStateFlow<String?>(null)
    val token: StateFlow<String?> = _token

    fun setToken(value: String?) {
        _token.value = value
    }
}
