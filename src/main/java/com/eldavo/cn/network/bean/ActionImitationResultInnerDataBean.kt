/*
 * Result payload where each field accepts several JSON keys, so Gson fills it whichever naming the
 * response uses and leaves it null when none appear.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ActionImitationResultInnerDataBean(
    @SerializedName(value = "video", alternate = ["video_url", "result_video_url"])
    val videoUrl: String? = null,
    @SerializedName(value = "is_game_meta_tagged", alternate = ["isGameMetaTagged", "is_meta_tagged", "meta_tagged"])
    val isGameMetaTagged: Boolean? = null,
    @SerializedName(value = "is_gpt_meta_tagged", alternate = ["isGptMetaTagged"])
    val isGptMetaTagged: Boolean? = null
)
