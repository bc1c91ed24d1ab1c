/*
 * Holds one nullable task id, which Gson maps from the JSON key task_id.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class AnalyzeImageDataBean(
    @SerializedName("task_id") val taskId: String? = null
)
