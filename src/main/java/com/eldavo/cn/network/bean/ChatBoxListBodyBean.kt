/*
 * Three required ints; pageNum maps to the JSON key page_num.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ChatBoxListBodyBean(
    val page: Int,
    @SerializedName("page_num") val pageNum: Int,
    val category: Int
)
