package com.eldavo.cn.network.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * 读图创图任务详情数据，全部属性均为可空。
 * 多数字段同时兼容 snake_case 与 camelCase 键名。
 */
data class ImageUnderstandImageDetailDataBean(
    val id: Int? = null,
    val uuid: String? = null,
    /** 代理任务 ID，并支持 camelCase 返回 */
    @SerializedName(value = "proxy_task_id", alternate = ["proxyTaskId"])
    val proxyTaskId: String? = null,
    /** 用户 ID，并支持 camelCase 返回 */
    @SerializedName(value = "id_user", alternate = ["idUser"])
    val idUser: Int? = null,
    /** 用户图片 URL，并支持 camelCase 返回 */
    @SerializedName(value = "user_image_url", alternate = ["userImageUrl"])
    val userImageUrl: String? = null,
    /** 正文字段，兼容 understand_content / prompt_text 等别名 */
    @SerializedName(value = "content", alternate = ["understand_content", "understandContent", "prompt_text", "promptText"])
    val content: String? = null,
    val prompt: String? = null,
    val text: String? = null,
    val message: String? = null,
    val description: String? = null,
    /** 理解阶段提示词，并支持 camelCase 返回 */
    @SerializedName(value = "understand_prompt", alternate = ["understandPrompt"])
    val understandPrompt: String? = null,
    /** 绘图提示词，并支持 camelCase 返回 */
    @SerializedName(value = "image_prompt", alternate = ["imagePrompt"])
    val imagePrompt: String? = null,
    /** 图片比例，并支持 camelCase 返回 */
    @SerializedName(value = "image_ratio", alternate = ["imageRatio"])
    val imageRatio: String? = null,
    /** 图片分辨率，并支持 camelCase 返回 */
    @SerializedName(value = "image_resolution", alternate = ["imageResolution"])
    val imageResolution: String? = null,
    /** 生成图片 URL，并支持 camelCase 返回 */
    @SerializedName(value = "result_image_url", alternate = ["resultImageUrl"])
    val resultImageUrl: String? = null,
    /** 图片任务 ID，并支持 camelCase 返回 */
    @SerializedName(value = "image_task_id", alternate = ["imageTaskId"])
    val imageTaskId: String? = null,
    /** image_proxy_task_id / image_proxy_task / imageProxyTask */
    @SerializedName(value = "image_proxy_task_id", alternate = ["imageProxyTaskId", "image_proxy_task", "imageProxyTask"])
    val imageProxyTaskId: String? = null,
    /** 任务阶段 */
    @SerializedName("stage")
    val stage: String? = null,
    /** 任务状态 */
    @SerializedName("status")
    val status: String? = null,
    /** 错误码，保留原始 JSON 类型 */
    @SerializedName("err_code")
    val errCode: JsonElement? = null,
    /** 错误信息 */
    @SerializedName("err_msg")
    val errMsg: String? = null,
    /** 使用的模型 */
    val model: String? = null,
    /** 方舟请求 ID */
    @SerializedName("ark_request_id")
    val arkRequestId: String? = null,
    /** token 用量 */
    @SerializedName("prompt_tokens")
    val promptTokens: Int? = null,
    /** token 用量 */
    @SerializedName("completion_tokens")
    val completionTokens: Int? = null,
    /** token 用量 */
    @SerializedName("total_tokens")
    val totalTokens: Int? = null,
    /** 原始响应 JSON */
    @SerializedName("response_json")
    val responseJson: String? = null,
    val platform: String? = null,
    /** 是否扣积分 */
    @SerializedName("is_deduct_points")
    val isDeductPoints: Int? = null,
    /** 积分 */
    val points: Int? = null,
    /** 图片任务提交原始内容，并支持 camelCase 返回 */
    @SerializedName(value = "image_submit_raw", alternate = ["imageSubmitRaw"])
    val imageSubmitRaw: String? = null,
    /** 创建时间 */
    @SerializedName(value = "add_time", alternate = ["addTime"])
    val addTime: Long? = null,
    /** 更新时间 */
    @SerializedName(value = "update_time", alternate = ["updateTime"])
    val updateTime: Long? = null,
    /** 视频提示词，并支持 camelCase 返回 */
    @SerializedName(value = "video_prompt", alternate = ["videoPrompt"])
    val videoPrompt: String? = null,
    /** 视频比例，并支持 camelCase 返回 */
    @SerializedName(value = "video_ratio", alternate = ["videoRatio"])
    val videoRatio: String? = null,
    /** 视频分辨率，并支持 camelCase 返回 */
    @SerializedName(value = "video_resolution", alternate = ["videoResolution"])
    val videoResolution: String? = null,
    /** 生成视频 URL，并支持 camelCase 返回 */
    @SerializedName(value = "result_video_url", alternate = ["resultVideoUrl"])
    val resultVideoUrl: String? = null,
    /** 视频任务 ID，并支持 camelCase 返回 */
    @SerializedName(value = "video_task_id", alternate = ["videoTaskId"])
    val videoTaskId: String? = null,
    /** video_proxy_task_id / video_proxy_task / videoProxyTask */
    @SerializedName(value = "video_proxy_task_id", alternate = ["videoProxyTaskId", "video_proxy_task", "videoProxyTask"])
    val videoProxyTaskId: String? = null,
    /** 视频任务提交原始内容，并支持 camelCase 返回 */
    @SerializedName(value = "video_submit_raw", alternate = ["videoSubmitRaw"])
    val videoSubmitRaw: String? = null
)
