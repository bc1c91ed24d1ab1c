/*
 * Exposes payment order creation and checking and a user info refresh as suspend functions that
 * forward to createOrderResult, checkOrderResult and refreshUserInfoResult.
 */
package com.eldavo.cn.network

import com.eldavo.cn.checkOrderResult
import com.eldavo.cn.createOrderResult
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.refreshUserInfoResult

/** The payment calls WebActivity makes, as suspend functions (payment repository and AppApi). */
object ApiRepository {
    /**
     * Arguments pass through unchanged and in the same order, and the result comes back as an
     * ApiResult.
     */
    suspend fun createPaymentOrder(
        vid: String,
        payType: String,
        mode: String,
        activityId: String,
        createOrderType: String,
    ): ApiResult<PaymentOrderDataBean> = createOrderResult(vid, payType, mode, activityId, createOrderType)

    suspend fun checkPaymentOrder(orderSn: String): ApiResult<Unit> = checkOrderResult(orderSn)

    suspend fun getUserInfo(): BaseResponseBean<UserInfoBean> = refreshUserInfoResult()
}
