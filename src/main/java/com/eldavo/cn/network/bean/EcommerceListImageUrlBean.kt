/*
 * Gson-parsed image entry of an e-commerce list item; JSON image_url fills imageUrl.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class EcommerceListImageUrlBean(
    val uuid: String? = null,
    val status: String? = null,
    @SerializedName("image_url")
    val imageUrl: String? = null
)
