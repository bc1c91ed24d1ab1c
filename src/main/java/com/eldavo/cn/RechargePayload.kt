/*
 * Bundles the vid, pay type and activity id for a recharge.
 */
package com.eldavo.cn

internal data class RechargePayload(
    val vid: String,
    val payType: String,
    val activityId: String
)
