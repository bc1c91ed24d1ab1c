/*
 * Holds one page of flatlay list items with page, page_num and count values, every field nullable
 * and null by default.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class FlatlayListDataBean(
    val list: List<FlatlayListItemBean>? = null,
    val page: Int? = null,
    @SerializedName("page_num")
    val pageNum: Int? = null,
    val count: Int? = null
)
