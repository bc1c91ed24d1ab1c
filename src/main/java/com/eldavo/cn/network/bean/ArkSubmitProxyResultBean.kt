/*
 * This nested result object is all nullable, and only proxyTaskId is renamed: it accepts
 * proxy-task-id or proxy_task_id.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ArkSubmitProxyResultBean(
    val id: String? = null,
    @SerializedName(value = "proxy-task-id", alternate = ["proxy_task_id"])
    val proxyTaskId: String? = null,
    val code: Int? = null,
    val msg: String? = null
)
