/*
 * These are the same three ints as ArkListBodyBean, but pageNum has no SerializedName mapping
 * here.
 */
package com.eldavo.cn.network.bean

data class ArkListRequestBean(
    val page: Int,
    val pageNum: Int,
    val category: Int
)
