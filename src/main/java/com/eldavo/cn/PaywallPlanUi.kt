/*
 * Carries one paywall plan for display; originalPrice and badge may be absent.
 */
package com.eldavo.cn

internal data class PaywallPlanUi(
    val id: String,
    val titleMain: String,
    val titleSub: String,
    val price: Int,
    val originalPrice: Int?,
    val note: String,
    val badge: String? = null
)
