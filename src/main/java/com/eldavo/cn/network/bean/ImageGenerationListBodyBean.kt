/*
 * Request body for a paged list call, sending pageNum as page_num.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ImageGenerationListBodyBean(
    val page: Int,
    @SerializedName("page_num") val pageNum: Int,
)
