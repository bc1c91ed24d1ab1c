/*
 * Reads a page of ReplicaListItemBean entries with its page and page_num values, and every field
 * may be null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ReplicaListDataBean(
    val list: List<ReplicaListItemBean>? = null,
    val page: Int? = null,
    @SerializedName("page_num") val pageNum: Int? = null
)
