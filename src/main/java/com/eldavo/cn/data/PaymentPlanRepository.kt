/*
 * Fetches payment plans and collapses the envelope into an ApiResult whose Success always carries
 * a non-null list. Transport failures pass through unchanged. Any code other than 1 becomes a
 * Business error. A null list under code 1 becomes a Serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.PaymentPlanItemBean
import com.eldavo.cn.network.bean.PaymentPlanRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 充值套餐 [ApiResult]：`code == 1` 视为成功，`data` 为列表。
 */
class PaymentPlanRepository(
    private val remote: PaymentPlanRemoteDataSource,
) {
    fun plan(req: PaymentPlanRequestBean): Observable<ApiResult<List<PaymentPlanItemBean>>> =
        remote.plan(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val body = result.value
                        // A missing code defaults to 0, so a body with no code and msg m yields
                        // Business(0, m).
                        val code = body.code ?: 0
                        if (code != 1) {
                            ApiResult.Failure(ApiError.Business(code, body.msg))
                        } else {
                            val data = body.data
                            // An empty list is not null and still returns Success, so callers must
                            // handle an empty plan list themselves.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("payment/plan success but data is null"),
                                    ),
                                )
                            } else {
                                ApiResult.Success(data)
                            }
                        }
                    }
                }
            }
}
