/*
 * Carries the same single required category field as ChatBoxClearBodyBean.
 */
package com.eldavo.cn.network.bean

data class ChatBoxClearRequestBean(
    val category: Int
)
