package com.eldavo.cn.network.bean

/**
 * 模板作品列表查询请求
 */
data class TemplateListRequestBean(
    val page: Int,                          // 页码
    val pageNum: Int,      // 每页数量
    val type: Int                           // 类型
)
