/*
 * Requests understanding of an image and converts the envelope into an ApiResult, passing
 * wrapSafeApiCall failures through untouched.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.UnderstandImageDataBean
import com.eldavo.cn.network.bean.UnderstandImageRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ImageUnderstandRepository(
    private val remote: ImageUnderstandRemoteDataSource,
) {

    fun understand(
        req: UnderstandImageRequestBean,
    ): Observable<ApiResult<UnderstandImageDataBean>> =
        remote.understand(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val body = result.value
                        val code = body.code
                        val data = body.data
                        // Both conditions must hold: isEnvelopeSuccess accepts the nullable code,
                        // and data must be non-null. Otherwise the result is a Business failure
                        // with the server msg.
                        if (ApiStatusCode.isEnvelopeSuccess(code) && data != null) {
                            ApiResult.Success(data)
                        } else {
                            // A null code becomes 0 here. For example, a response with no code and
                            // no data yields Business(0, msg).
                            ApiResult.Failure(
                                ApiError.Business(code ?: 0, body.msg)
                            )
                        }
                    }
                    is ApiResult.Failure -> result
                }
            }
}
