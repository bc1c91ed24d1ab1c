/*
 * Holds the task id; without a SerializedName, Gson uses the key taskId.
 */
package com.eldavo.cn.network.bean

data class ActionImitationResultRequestBean(
    val taskId: String
)
