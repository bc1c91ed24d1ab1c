/*
 * All fields are nullable and default to null, so absent keys stay null; pageNum is read from
 * page_num.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ArkListDataBean(
    val list: List<ArkFlowTaskItemBean>? = null,
    val page: Int? = null,
    @SerializedName("page_num")
    val pageNum: Int? = null,
    val count: Int? = null
)
