package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 模板作品列表：单个模板作品条目
 */
data class TemplateListItemBean(
    @SerializedName(value = "id", alternate = ["template_id"]) val id: Int? = null,             // 模板id
    val title: String? = null,          // 模板名称
    @SerializedName(value = "img_url", alternate = ["imgUrl"]) val imgUrl: String? = null,                      // 模板首帧图片
    @SerializedName(value = "video_url", alternate = ["videoUrl"]) val videoUrl: String? = null,                  // 模板视频
    @SerializedName(value = "img_prompt", alternate = ["imgPrompt"]) val imgPrompt: String? = null,                 // 模板首帧图片提示词
    @SerializedName(value = "video_prompt", alternate = ["videoPrompt"]) val videoPrompt: String? = null,               // 模板视频提示词
    val type: Int? = null,               // 模板所属的类型
    val gender: Int? = null,               // 性别
    @SerializedName("add_time") val addTime: Long? = null,              // 模板创建时间
    @SerializedName("update_time") val updateTime: Long? = null         // 模板更新时间
)
