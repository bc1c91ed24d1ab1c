/*
 * Turns the raw detail response into an ApiResult. Failures from wrapSafeApiCall pass through. A
 * response whose code isn't ApiStatusCode.SUCCESS becomes a Business error, and a successful one
 * without data becomes a Serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ArkDetailDataBean
import com.eldavo.cn.network.bean.ArkDetailRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ArkDetailRepository(
    private val remote: ArkDetailRemoteDataSource,
) {
    fun detail(req: ArkDetailRequestBean): Observable<ApiResult<ArkDetailDataBean>> =
        remote.detail(req)
            .wrapSafeApiCall()
            .map { r ->
                when (r) {
                    is ApiResult.Success -> {
                        // r.value is the whole BaseResponseBean envelope, not yet the payload.
                        val base = r.value
                        // A missing code becomes 0 and is then compared with SUCCESS like any
                        // other value.
                        val code = base.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, base.msg))
                        } else {
                            val data = base.data
                            // A success code alone is not enough; callers receive Success only
                            // with non-null data.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(IllegalStateException("flow/detail success but data is null"))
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
