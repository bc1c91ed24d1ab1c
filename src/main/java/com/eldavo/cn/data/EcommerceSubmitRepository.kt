/*
 * Submits an ecommerce job and reduces the reply to an ApiResult holding the detail bean. Failures
 * from wrapSafeApiCall flow through as they are. A Success is kept only when the code matches
 * SUCCESS and the returned data has a non-blank uuid.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceSubmitRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class EcommerceSubmitRepository(
    private val remote: EcommerceSubmitRemoteDataSource,
) {

    fun submit(req: EcommerceSubmitRequestBean): Observable<ApiResult<EcommerceDetailDataBean>> =
        remote.submit(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val body = result.value
                        // A null code falls to the else branch and is reported as Business(0,
                        // msg).
                        when (body.code) {
                            ApiStatusCode.SUCCESS -> {
                                val data = body.data
                                // A uuid of null, "" or only spaces counts as missing despite the
                                // success code, so a Success result always has a non-blank
                                // data.uuid.
                                if (data == null || data.uuid.isNullOrBlank()) {
                                    ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("ecommerce/submit success but uuid is empty"),
                                        ),
                                    )
                                } else {
                                    ApiResult.Success(data)
                                }
                            }
                            else -> ApiResult.Failure(
                                ApiError.Business(body.code ?: 0, body.msg),
                            )
                        }
                    }
                }
            }
}
