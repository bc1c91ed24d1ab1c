/*
 * Holds one task record parsed from JSON by Gson, covering its status, stage, input and output
 * image and video links, template links, size and ratio settings, prompts, error details and add
 * and update times. Every property is nullable with a null default, so any key absent from the
 * payload stays null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin also generates a no-argument
 * constructor, which Gson uses before setting fields from JSON. Properties without an annotation,
 * such as id, uuid, status, time, category and stage, match only their exact Kotlin name.
 * Annotated ones match the main name or any alternate. If one payload carries several of those
 * keys, for example both video_url and final_video_url, Gson keeps the value it reads last.
 */
data class ArkFlowTaskItemBean(

    val id: Int? = null,
    val uuid: String? = null,
    val status: String? = null,

    @SerializedName(value = "image_url", alternate = ["imageUrl"]) val imageUrl: String? = null,
    @SerializedName(
        value = "video_url",
        alternate = ["videoUrl", "output_video_url", "outputVideoUrl", "final_video_url", "finalVideoUrl"]
    ) val videoUrl: String? = null,
    @SerializedName(value = "user_video_url", alternate = ["userVideoUrl"]) val userVideoUrl: String? = null,

    val time: String? = null,
    val category: String? = null,

    @SerializedName("template_id") val templateId: Int? = null,
    @SerializedName(
        value = "user_image_url",
        alternate = ["userImageUrl"]
    ) val userImageUrl: String? = null,
    @SerializedName(
        value = "middle_image_url",
        alternate = ["middleImageUrl"]
    ) val middleImageUrl: String? = null,
    @SerializedName(
        value = "template_image_url",
        alternate = ["templateImageUrl"]
    ) val templateImageUrl: String? = null,
    @SerializedName(
        value = "template_video_url",
        alternate = ["templateVideoUrl"]
    ) val templateVideoUrl: String? = null,
    @SerializedName(
        value = "result_video_url",
        alternate = ["resultVideoUrl"]
    ) val resultVideoUrl: String? = null,
    @SerializedName(value = "video_ratio", alternate = ["videoRatio"]) val videoRatio: String? = null,
    @SerializedName(value = "image_ratio", alternate = ["imageRatio"]) val imageRatio: String? = null,
    @SerializedName(
        value = "video_resolution",
        alternate = ["videoResolution"]
    ) val videoResolution: String? = null,
    @SerializedName(
        value = "image_resolution",
        alternate = ["imageResolution"]
    ) val imageResolution: String? = null,
    @SerializedName(
        value = "gen_image_size",
        alternate = ["genImageSize"]
    ) val genImageSize: String? = null,
    @SerializedName(
        value = "video_second",
        alternate = ["videoSecond", "second", "duration_sec"]
    ) val videoSecond: Int? = null,
    @SerializedName(
        value = "video_prompt",
        alternate = ["videoPrompt"]
    ) val videoPrompt: String? = null,
    @SerializedName(value = "image_prompt", alternate = ["imagePrompt"]) val imagePrompt: String? = null,

    val stage: String? = null,
    @SerializedName("err_code") val errCode: String? = null,
    @SerializedName("err_msg") val errMsg: String? = null,

    @SerializedName("add_time") val addTime: Long? = null,
    @SerializedName("update_time") val updateTime: Long? = null
)
