/*
 * Fetches the detail of an analysed image and reduces the envelope to an ApiResult. Call errors
 * from wrapSafeApiCall pass through as Failure.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailDataBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ImageUnderstandImageDetailRepository(
    private val remote: ImageUnderstandImageDetailRemoteDataSource,
) {

    fun detail(
        req: ImageUnderstandImageDetailRequestBean,
    ): Observable<ApiResult<ImageUnderstandImageDetailDataBean>> =
        remote.detail(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val body = result.value
                        val code = body.code
                        val data = body.data
                        // Success needs both isEnvelopeSuccess on the possibly null code and
                        // non-null data. Unlike the generation repositories, missing data is
                        // reported as a Business error, not as Serialization.
                        if (ApiStatusCode.isEnvelopeSuccess(code) && data != null) {
                            ApiResult.Success(data)
                        } else {
                            // A null code is reported as 0. A success code with null data keeps
                            // that same code inside the Business error.
                            ApiResult.Failure(
                                ApiError.Business(code ?: 0, body.msg)
                            )
                        }
                    }
                    is ApiResult.Failure -> result
                }
            }
}
