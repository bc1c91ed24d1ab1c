/*
 * Holds five required, non-null fields, from templateId through resolution.
 */
package com.eldavo.cn.network.bean

data class ArkSubmitRequestBean(
    val templateId: Int,
    val imageUrl: String,
    val size: String,
    val ratio: String,
    val resolution: String
)
