/*
 * Gson writes pageNum under the JSON key page_num; page and category keep their own names.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ArkListBodyBean(
    val page: Int,
    @SerializedName("page_num")
    val pageNum: Int,
    val category: Int
)
