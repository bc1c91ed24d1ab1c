/*
 * Request body holding the share text, serialized under the key share_text.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptGetTiktokVideoUrlBodyBean(
    @SerializedName("share_text")
    val shareText: String
)
