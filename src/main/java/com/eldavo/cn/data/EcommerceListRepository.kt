/*
 * Calls the remote list endpoint and narrows its reply to an ApiResult carrying only the list
 * payload. Failures from wrapSafeApiCall pass through unchanged, and successful replies are then
 * judged by status code and by whether data is present.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.EcommerceListDataBean
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 电商列表 [EcommerceListRepository]
 *
 * data 层。两个正交关注点：
 *  1. 接口层错误 (HTTP/网络，由 [wrapSafeApiCall] 处理) → 统一 [ApiError]
 *  2. 业务层错误 (HTTP 200 但 code != 1) → 映射为 [ApiError.Business]
 */
class EcommerceListRepository(
    private val remote: EcommerceListRemoteDataSource,
) {

    fun list(req: PagedRequestBean): Observable<ApiResult<EcommerceListDataBean>> =
        remote.list(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val body = result.value
                        // A non-success or null code becomes Business with the code (or 0 when
                        // null) plus msg; e.g. code 1003 with msg "x" gives Failure(Business(1003,
                        // "x")).
                        when (body.code) {
                            ApiStatusCode.SUCCESS -> {
                                // A success code without data is reported as Serialization, so
                                // Success never carries a null payload.
                                body.data?.let { ApiResult.Success(it) }
                                    ?: ApiResult.Failure(
                                        ApiError.Serialization(IllegalStateException("ecommerce/list success but data is null")),
                                    )
                            }
                            else -> ApiResult.Failure(
                                ApiError.Business(body.code ?: 0, body.msg),
                            )
                        }
                    }
                }
            }
}
