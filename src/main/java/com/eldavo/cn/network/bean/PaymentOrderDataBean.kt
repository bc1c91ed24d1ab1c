/*
 * Holds the reply to an order creation: its orderSn, a mode and a data payload.
 */
package com.eldavo.cn.network.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

/**
 * data stays an untyped JsonElement, so readers must interpret its shape.
 */
data class PaymentOrderDataBean(
    @SerializedName("orderSn") val orderSn: String? = null,
    val data: JsonElement? = null,
    val mode: String? = null
)
