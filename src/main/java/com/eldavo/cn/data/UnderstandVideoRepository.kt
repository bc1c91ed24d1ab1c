/*
 * Turns the raw submit call into a single ApiResult. Failures already produced by wrapSafeApiCall
 * pass through unchanged. A received envelope becomes Success only when isEnvelopeSuccess accepts
 * its code and it carries data; any other envelope becomes a Business error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.UnderstandVideoDataBean
import com.eldavo.cn.network.bean.UnderstandVideoRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class UnderstandVideoRepository(private val remote: UnderstandVideoRemoteDataSource) {

    fun submit(req: UnderstandVideoRequestBean): Observable<ApiResult<UnderstandVideoDataBean>> {
        return remote.submit(req)
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Failure -> raw
                    is ApiResult.Success -> {
                        val body = raw.value
                        val code = body.code
                        val data = body.data
                        // Both checks share one else branch, so a success code with null data is
                        // reported as a Business error rather than a Serialization one, and a null
                        // code is reported as 0.
                        if (ApiStatusCode.isEnvelopeSuccess(code) && data != null) {
                            ApiResult.Success(data)
                        } else {
                            ApiResult.Failure(
                                ApiError.Business(code ?: 0, body.msg)
                            )
                        }
                    }
                }
            }
    }
}
