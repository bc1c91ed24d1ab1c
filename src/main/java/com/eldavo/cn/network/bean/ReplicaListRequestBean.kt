/*
 * Carries the page, page number and status filter for a replica list request.
 */
package com.eldavo.cn.network.bean

data class ReplicaListRequestBean(
    val page: Int,
    val pageNum: Int,
    val status: String
)
