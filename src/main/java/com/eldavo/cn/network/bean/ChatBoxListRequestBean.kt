/*
 * Requests one chat-box list page; page, pageNum and category are all required, non-null Ints.
 */
package com.eldavo.cn.network.bean

data class ChatBoxListRequestBean(
    val page:Int,
    val pageNum: Int,
    val category:Int
)
