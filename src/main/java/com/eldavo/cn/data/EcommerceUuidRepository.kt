/*
 * Fetches a uuid for ecommerce work and converts the reply into an ApiResult. Transport failures
 * pass straight through. For a Success, a matching status code with a non-blank uuid yields the
 * data, a missing or blank uuid yields Serialization, and any other code yields Business.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.EcommerceUuidDataBean
import com.eldavo.cn.network.bean.EcommerceUuidRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class EcommerceUuidRepository(private val remote: EcommerceUuidRemoteDataSource) {
    fun uuid(req: EcommerceUuidRequestBean): Observable<ApiResult<EcommerceUuidDataBean>> =
        remote.uuid(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val body = result.value
                        // A null code does not match SUCCESS, so it reaches the else branch and
                        // the elvis fallback reports it as Business(0, msg).
                        when (body.code) {
                            ApiStatusCode.SUCCESS -> {
                                val data = body.data
                                // The check uses isNullOrBlank, so a uuid of "  " fails just like
                                // null, and callers receiving Success can use data.uuid without
                                // another null check.
                                if (data == null || data.uuid.isNullOrBlank()) {
                                    ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("ecommerce/uuid success but uuid is empty"),
                                        ),
                                    )
                                } else {
                                    ApiResult.Success(data)
                                }
                            }
                            else -> ApiResult.Failure(ApiError.Business(body.code ?: 0, body.msg))
                        }
                    }
                }
            }
}
