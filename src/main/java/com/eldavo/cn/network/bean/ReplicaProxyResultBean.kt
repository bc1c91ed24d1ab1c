/*
 * Gson model of a proxy task result; absent keys leave the fields null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ReplicaProxyResultBean(
    @SerializedName(value = "proxy-task-id", alternate = ["proxy_task_id", "proxyTaskId"])
    val proxyTaskId: String? = null,
    val code: Int? = null,
    val msg: String? = null,
)
