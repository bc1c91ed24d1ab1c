/*
 * Describes one payment plan read from JSON, where every field is nullable and defaults to null.
 */
package com.eldavo.cn.network.bean

data class PaymentPlanItemBean(
    val id: Int? = null,
    val name: String? = null,
    val description: List<String>? = null,
    val price: Int? = null,
    val originalPrice: Int? = null,
    val point: Int? = null
)
