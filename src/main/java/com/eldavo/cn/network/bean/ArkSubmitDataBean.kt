/*
 * Nullable response fields, each of which Gson can read from either of two key spellings.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Gson writes the value key, such as proxy-task-id, but when reading it also accepts the
 * alternate, such as proxy_task_id.
 */
data class ArkSubmitDataBean(
    @SerializedName(value = "task_id", alternate = ["taskId"])
    val taskId: String? = null,
    @SerializedName(value = "unique_id", alternate = ["uniqueId"])
    val uniqueId: String? = null,
    @SerializedName(value = "image_id", alternate = ["imageId"])
    val imageId: String? = null,
    @SerializedName(value = "proxy-task-id", alternate = ["proxy_task_id"])
    val proxyTaskId: String? = null,
    @SerializedName("proxy_result")
    val proxyResult: ArkSubmitProxyResultBean? = null
)
