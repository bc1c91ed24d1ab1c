/*
 * Request body carrying the task id, which Gson writes as task_id.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ActionImitationResultBodyBean(
    @SerializedName("task_id") val taskId: String
)
