/*
 * One tab's list state; by default it is not loading, has no error and has no items.
 */
package com.eldavo.cn

data class WorksTabState<T>(
    val loading: Boolean = false,
    val error: String? = null,
    val items: List<T> = emptyList(),
)
