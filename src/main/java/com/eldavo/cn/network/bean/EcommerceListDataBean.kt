/*
 * Holds a page of EcommerceListItemBean entries with page and count, all nullable; Gson fills
 * pageNum from JSON "page_num".
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class EcommerceListDataBean(
    val list:MutableList<EcommerceListItemBean>? = null,
    val page:Int? = null,
    @SerializedName("page_num")
    val pageNum:Int? = null,
    val count:Int? = null

)
