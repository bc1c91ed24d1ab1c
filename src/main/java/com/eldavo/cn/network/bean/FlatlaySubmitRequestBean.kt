package com.eldavo.cn.network.bean

/**
 * 平铺提交参数，imageUrls 为单张图片的公开地址。
 */
data class FlatlaySubmitRequestBean(
    val imageUrls: String,
    val ratio: String,
    val resolution: String,
    val backgroundColor: String,
    val groupId: String,
)
