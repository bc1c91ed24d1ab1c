/*
 * Creates a payment order through the payment repository and suspends until the first emitted
 * result.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.PaymentCreateOrderBodyBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean

import kotlinx.coroutines.rx3.awaitFirst

internal suspend fun createOrderResult(
    vid: String,
    payType: String,
    mode: String,
    activityId: String,
    orderSource: String
): ApiResult<PaymentOrderDataBean> {
    // Blank activityId and orderSource become null in the request body, while vid, payType and
    // mode pass through unchanged.
    return AppContainer.paymentRepository.createOrder(
        PaymentCreateOrderBodyBean(
            vid,
            payType,
            mode,
            activityId.takeIf { it.isNotBlank() },
            orderSource.takeIf { it.isNotBlank() }
        )
    ).awaitFirst()
}
