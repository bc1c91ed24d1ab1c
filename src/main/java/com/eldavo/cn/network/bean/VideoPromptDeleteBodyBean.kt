/*
 * Holds one uuid, which Gson writes under the JSON key "uuid".
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptDeleteBodyBean(
    @SerializedName("uuid") val uuid: String
)
