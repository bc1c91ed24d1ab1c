/*
 * Holds a required video URL, with no JSON key annotation on it.
 */
package com.eldavo.cn.network.bean

data class VideoPromptSubmitRequestBean(
    val videoUrl: String
)
