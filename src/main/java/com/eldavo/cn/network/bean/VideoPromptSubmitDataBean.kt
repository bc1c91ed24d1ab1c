/*
 * Reply to a video prompt submission, carrying two identifiers; either stays null when its key is
 * absent.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class VideoPromptSubmitDataBean(
    @SerializedName("video_prompt_uuid")
    val videoPromptUuid: String? = null,
    @SerializedName("proxy_task_id")
    val proxyTaskId: String? = null
)
