/*
 * Required image URL and region; Gson writes the URL under the key image_url.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class AnalyzeImageBodyBean(
    @SerializedName("image_url") val imageUrl: String,
    val region: String
)
