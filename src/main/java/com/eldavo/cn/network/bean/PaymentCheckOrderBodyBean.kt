/*
 * Body for an order check, sending orderSn under that exact JSON key.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class PaymentCheckOrderBodyBean(
    @SerializedName("orderSn")
    val orderSn: String,
)
