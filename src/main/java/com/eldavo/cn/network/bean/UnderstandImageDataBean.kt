/*
 * Carries the data object of an image-understanding reply; the task uuid comes from
 * understandUuid, then proxyTaskId, and the text from videoPrompt down to description, each as the
 * first trimmed non-empty value.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so keys missing from the JSON stay null.
 */
data class UnderstandImageDataBean(
    @SerializedName(
        value = "understand_uuid",
        alternate = ["understandUuid"],
    )
    val understandUuid: String? = null,
    @SerializedName(
        value = "proxy_task_id",
        alternate = ["proxyTaskId"],
    )
    val proxyTaskId: String? = null,
    /**
     * 图像理解结果
     */
    val prompt: String? = null,
    val content: String? = null,
    val text: String? = null,
    val message: String? = null,
    val description: String? = null,
    @SerializedName(
        value = "video_prompt",
        alternate = ["videoPrompt"],
    )
    val videoPrompt: String? = null,
    @SerializedName(
        value = "image_prompt",
        alternate = ["imagePrompt"],
    )
    val imagePrompt: String? = null,
)
