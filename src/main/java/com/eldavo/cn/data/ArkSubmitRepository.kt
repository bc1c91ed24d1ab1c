/*
 * Interprets the submit envelope the same way as the list and detail repositories. Failures from
 * wrapSafeApiCall pass through, and any code other than ApiStatusCode.SUCCESS becomes a Business
 * error with the server message. A SUCCESS response missing data becomes a Serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ArkSubmitDataBean
import com.eldavo.cn.network.bean.ArkSubmitRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ArkSubmitRepository(
    private val remote: ArkSubmitRemoteDataSource,
) {
    fun submit(req: ArkSubmitRequestBean): Observable<ApiResult<ArkSubmitDataBean>> =
        remote.submit(req)
            .wrapSafeApiCall()
            .map { r ->
                when (r) {
                    is ApiResult.Success -> {
                        val base = r.value
                        // Without a code the value 0 is used, so an envelope with no code succeeds
                        // only if SUCCESS equals 0.
                        val code = base.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, base.msg))
                        } else {
                            val data = base.data
                            // Only non-null data is returned as Success, so subscribers never
                            // unwrap a null result.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(IllegalStateException("task/submit success but data is null"))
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
