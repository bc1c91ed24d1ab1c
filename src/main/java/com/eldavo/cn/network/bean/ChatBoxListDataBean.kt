/*
 * Holds one page of ArkFlowTaskItemBean entries plus category, page and count; every field is
 * nullable, and Gson fills pageNum from JSON "page_num".
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ChatBoxListDataBean(
    val category:Int? = null,
    val list: MutableList<ArkFlowTaskItemBean>? = null,
    val page:Int? = null,
    @SerializedName("page_num")
    val pageNum:Int? = null,
    val count:Int? = null
)
