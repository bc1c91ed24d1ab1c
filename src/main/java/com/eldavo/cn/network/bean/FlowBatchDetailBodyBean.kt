package com.eldavo.cn.network.bean

/**
 * 流程批次详情请求体，只带 category。
 */
data class FlowBatchDetailBodyBean(
    val category: Int
)
