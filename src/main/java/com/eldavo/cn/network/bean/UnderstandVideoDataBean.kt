/*
 * Reads the data object of a video-understanding reply, accepting snake_case, camelCase or, for
 * proxyTaskId, hyphenated keys, and nests the proxy outcome as UnderstandVideoProxyResultBean.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class UnderstandVideoDataBean(
    @SerializedName(
        value = "understand_uuid",
        alternate = ["understandUuid"],
    )
    val understandUuid: String? = null,
    @SerializedName(
        value = "proxy_task_id",
        alternate = ["proxyTaskId", "proxy-task-id"],
    )
    val proxyTaskId: String? = null,
    @SerializedName(
        value = "proxy_result",
        alternate = ["proxyResult"],
    )
    val proxyResult: UnderstandVideoProxyResultBean? = null,
)
