/*
 * Gson-decoded page of video prompt items; has_next arrives as an Int, not a Boolean.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptListDataBean(
    val list: List<VideoPromptListItemBean>? = null,
    val page: Int? = null,
    @SerializedName("page_num")
    val pageNum: Int? = null,
    val count: Int? = null,
    @SerializedName("has_next")
    val hasNext: Int? = null
)
