/*
 * Holds one video prompt record read from JSON by Gson. SerializedName maps the snake_case keys,
 * such as proxy_task_id and err_msg, onto camelCase properties; keys without an annotation match
 * by name.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a null default, so Kotlin also builds a no-argument constructor and any key
 * missing from the JSON stays null. Callers must null-check every field. The times are Long and
 * isDeductPoints is an Int.
 */
data class VideoPromptDetailDataBean(
    val id: Int? = null,
    val uuid: String? = null,
    @SerializedName("proxy_task_id")
    val proxyTaskId: String? = null,
    @SerializedName("id_user")
    val idUser: Int? = null,
    val model: String? = null,
    val content: String? = null,
    @SerializedName("user_video_url")
    val userVideoUrl: String? = null,
    @SerializedName("ark_request_id")
    val arkRequestId: String? = null,
    @SerializedName("prompt_tokens")
    val promptTokens: Int? = null,
    @SerializedName("completion_tokens")
    val completionTokens: Int? = null,
    @SerializedName("total_tokens")
    val totalTokens: Int? = null,
    @SerializedName("response_json")
    val responseJson: String? = null,
    val platform: String? = null,
    val status: String? = null,
    @SerializedName("err_msg")
    val errMsg: String? = null,
    @SerializedName("err_code")
    val errCode: String? = null,
    @SerializedName("add_time")
    val addTime: Long? = null,
    @SerializedName("update_time")
    val updateTime: Long? = null,
    @SerializedName("is_deduct_points")
    val isDeductPoints: Int? = null,
    val points: Int? = null
)
