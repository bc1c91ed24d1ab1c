/*
 * Wraps one required integer, category, under the JSON key category.
 */
package com.eldavo.cn.network.bean

data class ChatBoxClearBodyBean(
    val category: Int
)
