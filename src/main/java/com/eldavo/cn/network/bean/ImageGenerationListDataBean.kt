/*
 * Paged list response for Gson, where each field defaults to null when its key is absent and the
 * snake_case keys map to camelCase properties.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ImageGenerationListDataBean(
    val list: List<ImageGenerationListItemBean>? = null,
    val page: Int? = null,
    @SerializedName("page_num") val pageNum: Int? = null,
    val count: Int? = null,
    @SerializedName("has_next") val hasNext: Int? = null,
)
