package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 模板作品列表查询响应体中的data
 */
data class TemplateListDataBean(
    val list: List<TemplateListItemBean>? = null,       // 模板作品列表
    val page: Int? = null,                              // 当前页码
    @SerializedName("page_num") val pageNum: Int? = null,           // 每页数量
    val count: Int? = null                              // 总数量
)
