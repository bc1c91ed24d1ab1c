/*
 * Holds one record from a network response that Gson deserializes into nullable fields. Most
 * properties use @SerializedName with an alternate, so the same class reads both snake_case keys
 * such as "user_id" and camelCase keys such as "userId". The record carries template inputs,
 * prompts, ratio and resolution settings, result URLs, per-media proxy task ids and raw payloads,
 * plus stage, status, error and time fields. The class has no methods or shared state, so callers
 * must null-check every value they read.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every constructor parameter defaults to null, so Kotlin also emits a no-argument constructor,
 * and Gson leaves a property null when none of its keys appear in the JSON. If one object holds
 * two accepted names for the same property, Gson keeps whichever value it reads last. videoSecond
 * accepts four keys; "video_second", "videoSecond", "second" and "duration_sec" all fill it. The
 * keys for templateId, errCode and errMsg have no alternate, so their camelCase forms are ignored.
 * id, uuid, stage and status match only their own property names.
 */
data class ArkDetailDataBean(
    val id: Int? = null,
    val uuid: String? = null,
    @SerializedName(value = "user_id", alternate = ["userId"])
    val userId: String? = null,
    @SerializedName("template_id")
    val templateId: Int? = null,
    @SerializedName(value = "template_image_url", alternate = ["templateImageUrl"])
    val templateImageUrl: String? = null,
    @SerializedName(value = "template_image_prompt", alternate = ["templateImagePrompt"])
    val templateImagePrompt: String? = null,
    @SerializedName(value = "template_video_url", alternate = ["templateVideoUrl"])
    val templateVideoUrl: String? = null,
    @SerializedName(value = "user_video_url", alternate = ["userVideoUrl"])
    val userVideoUrl: String? = null,
    @SerializedName(value = "template_video_prompt", alternate = ["templateVideoPrompt"])
    val templateVideoPrompt: String? = null,
    @SerializedName(value = "video_prompt", alternate = ["videoPrompt"])
    val videoPrompt: String? = null,
    @SerializedName(value = "image_prompt", alternate = ["imagePrompt"])
    val imagePrompt: String? = null,
    @SerializedName(value = "image_ratio", alternate = ["imageRatio"])
    val imageRatio: String? = null,
    @SerializedName(value = "image_resolution", alternate = ["imageResolution"])
    val imageResolution: String? = null,
    @SerializedName(value = "video_ratio", alternate = ["videoRatio"])
    val videoRatio: String? = null,
    @SerializedName(value = "video_resolution", alternate = ["videoResolution"])
    val videoResolution: String? = null,
    @SerializedName(value = "video_second", alternate = ["videoSecond", "second", "duration_sec"])
    val videoSecond: Int? = null,
    @SerializedName(value = "middle_image_url", alternate = ["middleImageUrl"])
    val middleImageUrl: String? = null,
    @SerializedName(value = "user_image_url", alternate = ["userImageUrl"])
    val userImageUrl: String? = null,
    @SerializedName(value = "result_video_url", alternate = ["resultVideoUrl"])
    val resultVideoUrl: String? = null,
    @SerializedName(value = "video_url", alternate = ["videoUrl"])
    val videoUrl: String? = null,
    @SerializedName(value = "image_proxy_task_id", alternate = ["imageProxyTaskId"])
    val imageProxyTaskId: String? = null,
    @SerializedName(value = "video_proxy_task_id", alternate = ["videoProxyTaskId"])
    val videoProxyTaskId: String? = null,
    @SerializedName(value = "image_proxy_task_result", alternate = ["imageProxyTaskResult"])
    val imageProxyTaskResult: String? = null,
    @SerializedName(value = "video_proxy_task_result", alternate = ["videoProxyTaskResult"])
    val videoProxyTaskResult: String? = null,
    @SerializedName(value = "image_proxy_result", alternate = ["imageProxyResult"])
    val imageProxyResult: String? = null,
    @SerializedName(value = "video_proxy_result", alternate = ["videoProxyResult"])
    val videoProxyResult: String? = null,
    @SerializedName(value = "image_origin_raw", alternate = ["imageOriginRaw"])
    val imageOriginRaw: String? = null,
    @SerializedName(value = "image_callback_raw", alternate = ["imageCallbackRaw"])
    val imageCallbackRaw: String? = null,
    @SerializedName(value = "video_origin_raw", alternate = ["videoOriginRaw"])
    val videoOriginRaw: String? = null,
    @SerializedName(value = "video_callback_raw", alternate = ["videoCallbackRaw"])
    val videoCallbackRaw: String? = null,
    val stage: String? = null,
    val status: String? = null,
    @SerializedName("err_code")
    val errCode: String? = null,
    @SerializedName("err_msg")
    val errMsg: String? = null,
    @SerializedName(value = "add_time", alternate = ["addTime"])
    val addTime: Long? = null,
    @SerializedName(value = "update_time", alternate = ["updateTime"])
    val updateTime: Long? = null,
)
