/*
 * Nested proxy outcome whose main key is hyphenated proxy-task-id with three alternates; msg also
 * accepts message, and every field may be null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class UnderstandVideoProxyResultBean(
    @SerializedName(
        value = "proxy-task-id",
        alternate = ["proxyTaskId", "proxy_task_id", "proxy_taskId"],
    )
    val proxyTaskId: String? = null,
    val code: Int? = null,
    @SerializedName(
        value = "msg",
        alternate = ["message"],
    )
    val msg: String? = null,
)
