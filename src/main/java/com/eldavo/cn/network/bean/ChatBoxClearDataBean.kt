/*
 * Paged list of ArkFlowTaskItemBean entries with all fields nullable; pageNum maps to page_num.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ChatBoxClearDataBean(
    val list: List<ArkFlowTaskItemBean>? = null,
    val page: Int? = null,
    @SerializedName("page_num") val pageNum: Int? = null,
    val count: Int? = null
)
