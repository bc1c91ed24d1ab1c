package com.eldavo.cn.network

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.PaymentCreateOrderBodyBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.refreshUserInfoResult
import kotlinx.coroutines.rx3.awaitFirst

/**
 * Suspend entry points of the recharge page (WebActivity) over AppContainer's payment repository
 * and appApi; each returns the first emitted result.
 */
object ApiRepository {

    /** Blank activityId or createOrderType is sent as null, not as an empty string. */
    suspend fun createPaymentOrder(
        vid: String,
        payType: String,
        mode: String,
        activityId: String,
        createOrderType: String,
    ): ApiResult<PaymentOrderDataBean> =
        AppContainer.paymentRepository.createOrder(
            PaymentCreateOrderBodyBean(
                vid,
                payType,
                mode,
                activityId.takeIf { it.isNotBlank() },
                createOrderType.takeIf { it.isNotBlank() },
            )
        ).awaitFirst()

    /** Success only when the server reports the order paid (code 1). */
    suspend fun checkPaymentOrder(orderSn: String): ApiResult<Unit> =
        AppContainer.paymentRepository.checkOrder(orderSn).awaitFirst()

    suspend fun getUserInfo(): BaseResponseBean<UserInfoBean> = refreshUserInfoResult()
}
