/*
 * Interprets the list response the same way ArkDetailRepository handles detail. wrapSafeApiCall
 * yields an ApiResult, and its failures pass through. A non-SUCCESS code maps to a Business error
 * carrying the server msg, and a SUCCESS envelope without data maps to a Serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ArkListDataBean
import com.eldavo.cn.network.bean.ArkListRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ArkListRepository(
    private val remote: ArkListRemoteDataSource,
) {
    fun list(req: ArkListRequestBean): Observable<ApiResult<ArkListDataBean>> =
        remote.list(req)
            .wrapSafeApiCall()
            .map { r ->
                when (r) {
                    is ApiResult.Success -> {
                        val base = r.value
                        // A null code counts as 0; for example, if SUCCESS is not 0, a null code
                        // gives Business(0, msg).
                        val code = base.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, base.msg))
                        } else {
                            val data = base.data
                            // Data is checked only for null, so an empty list payload still yields
                            // Success.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(IllegalStateException("flow/list success but data is null"))
                                )
                            } else {
                                ApiResult.Success(data)
                            }
                        }
                    }
                    is ApiResult.Failure -> r
                }
            }
}
