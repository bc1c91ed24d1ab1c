/*
 * Replica submission response holding the ids, the nested proxy result and the item detail, all
 * nullable with null defaults.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ReplicaSubmitDataBean(
    val uuid: String? = null,
    @SerializedName("image_proxy_task_id")
    val imageProxyTaskId: String? = null,
    @SerializedName("proxy_result")
    val proxyResult: ReplicaProxyResultBean? = null,
    val detail: ReplicaListItemBean? = null,
)
