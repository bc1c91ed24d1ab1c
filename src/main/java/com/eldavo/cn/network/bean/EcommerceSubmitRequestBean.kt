/*
 * Carries every option of one ecommerce submission; all twelve fields are non-null with no
 * defaults, so callers must supply each one.
 */
package com.eldavo.cn.network.bean

data class EcommerceSubmitRequestBean(
    val uuid: String,
    val uploadedImageUrls: List<String>,
    val product: String,
    val style: String,
    val crowd: String,
    val language: String,
    val ratio: String,
    val quantity: Int,
    val resolution: String,
    val ecPlatform: String,
    val region: String,
    val needsWhiteBg: Boolean
)
