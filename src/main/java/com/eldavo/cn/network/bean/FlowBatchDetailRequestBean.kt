package com.eldavo.cn.network.bean

/**
 * 流程批次详情请求
 */
data class FlowBatchDetailRequestBean(
    val category: Int
)
