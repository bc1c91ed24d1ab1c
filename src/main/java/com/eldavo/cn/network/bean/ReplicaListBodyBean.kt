/*
 * Asks for one page of items by status, and pageNum is sent under the key page_num.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ReplicaListBodyBean(
    val page: Int,
    @SerializedName("page_num") val pageNum: Int,
    val status: String
)
