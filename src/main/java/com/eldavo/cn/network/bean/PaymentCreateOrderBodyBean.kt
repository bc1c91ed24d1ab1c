/*
 * Defines the request body for creating a payment order; Gson writes activityId and orderSource
 * under the keys given in @SerializedName.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Callers must pass vid and type, while mode defaults to "app" and from defaults to "mine".
 */
data class PaymentCreateOrderBodyBean(
    val vid: String,
    val type: String,
    val mode: String = "app",
    @SerializedName("activityId") val activityId: String? = null,
    @SerializedName("order_source") val orderSource: String? = null,
    val from: String = "mine"
)
