/*
 * Gson body with one uuid field, serialised explicitly under the key uuid.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ImageUnderstandVideoDetailBodyBean(
    @SerializedName("uuid")
    val uuid: String,
)
