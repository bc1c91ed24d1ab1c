/*
 * Task query response holding a status code, a message and an optional result, all nullable.
 */
package com.eldavo.cn.network.bean

data class TaskQueryDataBean(
    val status: Int? = null,
    val msg: String? = null,
    val result: TaskQueryResultBean? = null,
)
