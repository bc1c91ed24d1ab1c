/*
 * Maps create-order and check-order calls into ApiResult, with code 1 as the only success value
 * and a missing code treated as 0. createOrder yields the order data, while checkOrder yields only
 * a Unit acknowledgement built from orderSn wrapped in PaymentCheckOrderBodyBean. In both,
 * failures from wrapSafeApiCall pass through untouched.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.PaymentCheckOrderBodyBean
import com.eldavo.cn.network.bean.PaymentCreateOrderBodyBean
import com.eldavo.cn.network.bean.PaymentOrderDataBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 充值下单 / 查单 [ApiResult]：`code == 1` 视为成功。
 */
class PaymentRepository(
    private val remote: PaymentRemoteDataSource,
) {
    fun createOrder(body: PaymentCreateOrderBodyBean): Observable<ApiResult<PaymentOrderDataBean>> =
        remote.createOrder(body)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val response = result.value
                        val code = response.code ?: 0
                        if (code == 1) {
                            // Code 1 with null data falls to the elvis branch and becomes
                            // Serialization(null), which carries no cause, unlike the null-data
                            // errors in the other repositories.
                            response.data?.let { ApiResult.Success(it) }
                                ?: ApiResult.Failure(ApiError.Serialization(null))
                        } else {
                            ApiResult.Failure(ApiError.Business(code, response.msg))
                        }
                    }
                }
            }

    fun checkOrder(orderSn: String): Observable<ApiResult<Unit>> =
        remote.checkOrder(PaymentCheckOrderBodyBean(orderSn))
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val response = result.value
                        val code = response.code ?: 0
                        // Only the code decides the outcome and any payload in data is ignored;
                        // for example, code 1 with null data still returns Success(Unit).
                        if (code == 1) {
                            ApiResult.Success(Unit)
                        } else {
                            ApiResult.Failure(ApiError.Business(code, response.msg))
                        }
                    }
                }
            }
}
