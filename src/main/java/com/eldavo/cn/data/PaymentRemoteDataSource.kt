/*
 * Forwards order creation and order checks to AppApi unchanged. Creation returns a nullable order
 * payload, while the check returns an untyped body whose data PaymentRepository ignores.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.PaymentCheckOrderBodyBean
import com.eldavo.cn.network.bean.PaymentCreateOrderBodyBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean
import io.reactivex.rxjava3.core.Observable

class PaymentRemoteDataSource(
    private val api: AppApi,
) {
    fun createOrder(body: PaymentCreateOrderBodyBean): Observable<BaseResponseBean<PaymentOrderDataBean?>> =
        api.createPaymentOrder(body)

    fun checkOrder(body: PaymentCheckOrderBodyBean): Observable<BaseResponseBean<Any?>> =
        api.checkPaymentOrder(body)
}
