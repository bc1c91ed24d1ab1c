package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 批量详情数据
 */
data class FlowBatchDetailDataBean(
    // 批次ID
    val id: Int? = null,
    // 批次UUID
    val uuid: String? = null,
    // 用户ID
    @SerializedName(value = "id_user", alternate = ["idUser"])
    val idUser: Int? = null,
    // 模板ID
    @SerializedName("template_id")
    val templateId: Int? = null,
    // 用户图片URL
    @SerializedName(value = "user_image_url", alternate = ["userImageUrl"])
    val userImageUrl: String? = null,
    // 模板图片URL
    @SerializedName(value = "template_image_url", alternate = ["templateImageUrl"])
    val templateImageUrl: String? = null,
    // 模板图片生成提示词
    @SerializedName(value = "template_image_prompt", alternate = ["templateImagePrompt"])
    val templateImagePrompt: String? = null,
    // 模板视频URL
    @SerializedName(value = "template_video_url", alternate = ["templateVideoUrl"])
    val templateVideoUrl: String? = null,
    // 图片生成提示词
    @SerializedName(value = "image_prompt", alternate = ["imagePrompt"])
    val imagePrompt: String? = null,
    // 视频生成提示词
    @SerializedName(value = "video_prompt", alternate = ["videoPrompt"])
    val videoPrompt: String? = null,
    // 视频比例
    @SerializedName(value = "video_ratio", alternate = ["videoRatio"])
    val videoRatio: String? = null,
    // 视频分辨率
    @SerializedName(value = "video_resolution", alternate = ["videoResolution"])
    val videoResolution: String? = null,
    // 图片生成尺寸
    @SerializedName(value = "gen_image_size", alternate = ["genImageSize"])
    val genImageSize: String? = null,
    // 中间图片URL
    @SerializedName(value = "middle_image_url", alternate = ["middleImageUrl"])
    val middleImageUrl: String? = null,
    // 结果视频URL
    @SerializedName(value = "result_video_url", alternate = ["resultVideoUrl"])
    val resultVideoUrl: String? = null,
    // 图片生成代理任务ID
    @SerializedName(value = "image_proxy_task_id", alternate = ["imageProxyTaskId", "image_proxy_task"])
    val imageProxyTaskId: String? = null,
    // 视频生成代理任务ID
    @SerializedName(value = "video_proxy_task_id", alternate = ["videoProxyTaskId", "video_proxy_task"])
    val videoProxyTaskId: String? = null,
    // 当前阶段
    val stage: String? = null,
    // 状态
    val status: String? = null,
    // 错误代码
    @SerializedName("err_code")
    val errCode: Int? = null,
    // 错误信息
    @SerializedName("err_msg")
    val errMsg: String? = null,
    // 图片提交原始数据
    @SerializedName(value = "image_submit_raw", alternate = ["imageSubmitRaw"])
    val imageSubmitRaw: String? = null,
    // 视频回调原始数据
    @SerializedName(value = "video_callback_raw", alternate = ["videoCallbackRaw"])
    val videoCallbackRaw: String? = null,
    // 视频源原始数据
    @SerializedName(value = "video_origin_raw", alternate = ["videoOriginRaw"])
    val videoOriginRaw: String? = null,
    // 视频提交原始数据
    @SerializedName(value = "video_submit_raw", alternate = ["videoSubmitRaw"])
    val videoSubmitRaw: String? = null,
    // 添加时间
    @SerializedName(value = "add_time", alternate = ["addTime"])
    val addTime: Long? = null,
    // 更新时间
    @SerializedName(value = "update_time", alternate = ["updateTime"])
    val updateTime: Long? = null
)
