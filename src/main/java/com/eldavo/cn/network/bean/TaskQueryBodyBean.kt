/*
 * Single-field body for a task status query, sent under the key task_id.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class TaskQueryBodyBean(
    @SerializedName("task_id")
    val taskId: String,
)
