/*
 * Turns each emission of the replica submit call into one ApiResult. wrapSafeApiCall first wraps
 * the raw response envelope in an ApiResult, and the map step then reads the envelope's code and
 * data. Upstream failures pass through with their original error, so callers see transport errors
 * and business errors through the same Failure type.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ReplicaSubmitDataBean
import com.eldavo.cn.network.bean.ReplicaSubmitRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 映射 [ReplicaSubmitRemoteDataSource]：
 * - `code == 1` 且 `data` 非空 -> [ApiResult.Success]；
 * - `code == 1` 但 `data` 为空 -> [ApiError.Serialization]；
 * - 其它 `code`（缺省按 0）-> [ApiError.Business]。
 */
class ReplicaSubmitRepository(
    private val remote: ReplicaSubmitRemoteDataSource,
) {
    fun submit(
        req: ReplicaSubmitRequestBean,
    ): Observable<ApiResult<ReplicaSubmitDataBean>> =
        remote.submit(req)
            .wrapSafeApiCall()
            .map { net ->
                when (net) {
                    is ApiResult.Failure -> ApiResult.Failure(net.error)
                    is ApiResult.Success -> {
                        val body = net.value
                        // A missing code is read as 0 and then compared like any other value, so a
                        // body with code null and a msg ends up as Business(0, msg) unless 0
                        // equals SUCCESS.
                        val code = body.code ?: 0
                        when (code) {
                            ApiStatusCode.SUCCESS -> {
                                val d = body.data
                                // A success code alone does not give the caller anything to use.
                                // When data is null, the result becomes a Serialization failure
                                // instead of a Success carrying null.
                                if (d == null) {
                                    ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("replica/submit success but data is null"),
                                        ),
                                    )
                                } else {
                                    ApiResult.Success(d)
                                }
                            }

                            else -> ApiResult.Failure(
                                ApiError.Business(code, body.msg),
                            )
                        }
                    }
                }
            }
}
