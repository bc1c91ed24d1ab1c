package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 视频生成任务详情信息
 *
 * @property taskId 提交的任务 ID
 */
data class GenerateVideoTaskTaskInfoBean(
    @SerializedName("task_id")
    val taskId: String? = null,
)
