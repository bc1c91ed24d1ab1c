package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 模板作品列表查询请求Body
 */
data class TemplateListBodyBean(
    val page: Int,                          // 页码
    @SerializedName("page_num") val pageNum: Int,      // 每页数量
    val type: Int                           // 类型
)
