/*
 * Holds one detail record as parsed by Gson, pairing the user and middle image URLs and the video
 * and image prompts with video length, ratio and resolution, the source and result video URLs,
 * task ids, stage, status, error fields and two timestamps. Every property is nullable and
 * defaults to null, so keys missing from the JSON stay null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Most fields take a snake_case key or a camelCase alternate, and serialization writes the
 * snake_case name. templateId, errCode and errMsg accept only their snake_case key, and id, uuid,
 * stage and status match their own names. videoSecond, for example, reads video_second,
 * videoSecond, second or duration_sec; if a payload holds several of them, Gson keeps the last one
 * it reads.
 */
data class ImageUnderstandVideoDetailDataBean(
    val id: Int? = null,
    val uuid: String? = null,
    @SerializedName(value = "id_user", alternate = ["idUser"])
    val idUser: Int? = null,
    @SerializedName(value = "user_image_url", alternate = ["userImageUrl"])
    val userImageUrl: String? = null,
    @SerializedName(value = "middle_image_url", alternate = ["middleImageUrl"])
    val middleImageUrl: String? = null,
    @SerializedName("template_id")
    val templateId: Int? = null,
    @SerializedName(value = "video_prompt", alternate = ["videoPrompt"])
    val videoPrompt: String? = null,
    @SerializedName(value = "image_prompt", alternate = ["imagePrompt"])
    val imagePrompt: String? = null,
    @SerializedName(value = "video_second", alternate = ["videoSecond", "second", "duration_sec"])
    val videoSecond: Int? = null,
    @SerializedName(value = "video_ratio", alternate = ["videoRatio"])
    val videoRatio: String? = null,
    @SerializedName(value = "video_resolution", alternate = ["videoResolution"])
    val videoResolution: String? = null,
    @SerializedName(value = "video_url", alternate = ["videoUrl"])
    val videoUrl: String? = null,
    @SerializedName(value = "result_video_url", alternate = ["resultVideoUrl"])
    val resultVideoUrl: String? = null,
    @SerializedName(value = "video_task_id", alternate = ["videoTaskId"])
    val videoTaskId: String? = null,
    @SerializedName(
        value = "video_proxy_task_id",
        alternate = ["videoProxyTaskId", "video_proxy_task", "videoProxyTask"],
    )
    val videoProxyTaskId: String? = null,
    val stage: String? = null,
    val status: String? = null,
    @SerializedName("err_code")
    val errCode: String? = null,
    @SerializedName("err_msg")
    val errMsg: String? = null,
    @SerializedName(value = "video_submit_raw", alternate = ["videoSubmitRaw"])
    val videoSubmitRaw: String? = null,
    @SerializedName(value = "add_time", alternate = ["addTime"])
    val addTime: Long? = null,
    @SerializedName(value = "update_time", alternate = ["updateTime"])
    val updateTime: Long? = null,
)
