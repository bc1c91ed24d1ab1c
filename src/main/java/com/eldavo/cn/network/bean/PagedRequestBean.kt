/*
 * Request body for paged queries, with two required integers, page and pageNum.
 */
package com.eldavo.cn.network.bean

data class PagedRequestBean(
    val page: Int,
    val pageNum: Int,
)
