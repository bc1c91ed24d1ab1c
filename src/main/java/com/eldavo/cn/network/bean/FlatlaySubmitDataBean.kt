/*
 * Holds the data Gson parses from a task submission response, including the proxy task id.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so a missing key leaves that property null.
 */
data class FlatlaySubmitDataBean(
    val uuid: String? = null,
    @SerializedName("image_proxy_task_id")
    val imageProxyTaskId: String? = null,
    @SerializedName("proxy_result")
    val proxyResult: ReplicaProxyResultBean? = null
)
