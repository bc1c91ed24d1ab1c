package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 视频生成任务提交响应 Bean
 *
 * @property code 错误码
 * @property data 视频生成任务详情信息
 * @property message 异常消息
 * @property requestId 请求 ID
 * @property status 提交状态
 * @property timeElapsed 耗时
 */
data class GenerateVideoTaskDataBean(
    val code: Int? = null,
    val data: GenerateVideoTaskTaskInfoBean? = null,
    val message: String? = null,
    @SerializedName("request_id")
    val requestId: String? = null,
    val status: Int? = null,
    @SerializedName("time_elapsed")
    val timeElapsed: String? = null
)
