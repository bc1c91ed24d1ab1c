/*
 * Models one replica task entry as Gson reads it from JSON: its inputs, video settings, result
 * URL, progress and error fields, and timestamps. Every property is nullable with a null default,
 * so a key missing from the payload leaves null instead of failing. Some fields list alternate
 * names, so they can be read from both snake_case and camelCase payloads.
 */
package com.eldavo.cn.network.bean

import com.eldavo.cn.network.gson.FlexibleStringListJsonAdapter
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Gson fills a property from any key in its value or alternate list; if a payload holds more than
 * one of them, the key read last wins. For example, videoSecond also takes "second" or
 * "duration_sec". Properties with no annotation, such as platform, stage and status, match only
 * their exact names. userImageUrl is parsed through FlexibleStringListJsonAdapter instead of the
 * default list handling.
 */
data class ReplicaListItemBean(
    @SerializedName(value = "id", alternate = ["task_id", "taskId"])
    val id: Int? = null,
    @SerializedName(value = "uuid", alternate = ["unique_id", "uniqueId"])
    val uuid: String? = null,
    @SerializedName("id_user")
    val idUser: Int? = null,
    val platform: String? = null,
    @SerializedName(value = "user_video_url", alternate = ["userVideoUrl"])
    val userVideoUrl: String? = null,
    @JsonAdapter(FlexibleStringListJsonAdapter::class)
    @SerializedName(value = "user_image_url", alternate = ["userImageUrl"])
    val userImageUrl: List<String>? = null,
    @SerializedName(value = "template_image_url", alternate = ["templateImageUrl"])
    val templateImageUrl: String? = null,
    @SerializedName(value = "middle_image_url", alternate = ["middleImageUrl"])
    val middleImageUrl: String? = null,
    @SerializedName(value = "video_prompt", alternate = ["videoPrompt"])
    val videoPrompt: String? = null,
    @SerializedName(value = "video_ratio", alternate = ["videoRatio"])
    val videoRatio: String? = null,
    @SerializedName(value = "video_second", alternate = ["videoSecond", "second", "duration_sec"])
    val videoSecond: Int? = null,
    @SerializedName(value = "video_resolution", alternate = ["videoResolution"])
    val videoResolution: String? = null,
    @SerializedName(value = "result_video_url", alternate = ["resultVideoUrl"])
    val resultVideoUrl: String? = null,
    @SerializedName("video_vole_task_id")
    val videoVoleTaskId: String? = null,
    @SerializedName("video_proxy_task_id")
    val videoProxyTaskId: String? = null,
    val stage: String? = null,
    val status: String? = null,
    @SerializedName("err_code")
    val errCode: String? = null,
    @SerializedName("err_msg")
    val errMsg: String? = null,
    @SerializedName("video_submit_raw")
    val videoSubmitRaw: String? = null,
    @SerializedName("video_callback_raw")
    val videoCallbackRaw: String? = null,
    @SerializedName(value = "add_time", alternate = ["addTime", "created_at", "createdAt"])
    val addTime: Long? = null,
    @SerializedName("update_time")
    val updateTime: Long? = null,
    @SerializedName("video_start_time")
    val videoStartTime: Long? = null,
    @SerializedName("video_end_time")
    val videoEndTime: Long? = null,
    @SerializedName("is_chat_box_show")
    val isChatBoxShow: Int? = null
)
