/*
 * Carries share text without a SerializedName key mapping, unlike the body bean.
 */
package com.eldavo.cn.network.bean

data class VideoPromptGetTiktokVideoUrlRequestBean(
    val shareText: String
)
