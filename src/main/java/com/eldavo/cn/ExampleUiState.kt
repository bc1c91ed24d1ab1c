/*
 * Screen state: whether a request is pending and the text of its last result.
 */
package com.eldavo.cn

data class ExampleUiState(
    val loading: Boolean = false,
    val lastResult: String? = null,
)
