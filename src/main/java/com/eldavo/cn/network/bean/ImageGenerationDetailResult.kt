/*
 * Holds one batch of detail items plus a nullable hasNext flag.
 */
package com.eldavo.cn.network.bean

data class ImageGenerationDetailResult(
    val items: List<ImageGenerationDetailItemBean>,
    val hasNext: Int?,
)
