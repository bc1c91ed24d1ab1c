/*
 * Gson-mapped uuid and image_proxy_task_id, both nullable and defaulting to null.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ImageGenerationSubmitDataBean(
    val uuid: String? = null,
    @SerializedName("image_proxy_task_id")
    val imageProxyTaskId: String? = null,
)
