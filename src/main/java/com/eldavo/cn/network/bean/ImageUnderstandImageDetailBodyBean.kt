/*
 * Gson body carrying one uuid, serialised under the JSON key uuid.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ImageUnderstandImageDetailBodyBean(
    @SerializedName("uuid")
    val uuid: String,
)
