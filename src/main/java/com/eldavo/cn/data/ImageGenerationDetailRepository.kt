/*
 * Fetches an image-generation detail by group id and reduces the response envelope to an
 * ApiResult. The remote stream first goes through wrapSafeApiCall, and the map then checks the
 * envelope's code and data. Call errors arrive as Failure and pass through unchanged.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ImageGenerationDetailResult
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ImageGenerationDetailRepository(
    private val remote: ImageGenerationDetailRemoteDataSource
) {

    fun detail(groupId: String): Observable<ApiResult<ImageGenerationDetailResult>> =
        remote.detail(groupId)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val body = result.value
                        // A missing code becomes 0, so it counts as success only if
                        // ApiStatusCode.SUCCESS is 0. Any other code yields a Business error that
                        // carries the server message.
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, body.msg))
                        } else {
                            val data = body.data
                            // A success code with no data is reported as a Serialization error
                            // rather than as Success.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("image_generation/detail success but data is null")
                                    )
                                )
                            } else {
                                // Unlike the list and submit paths, this result pairs the data
                                // with the envelope's hasNext flag.
                                ApiResult.Success(
                                    ImageGenerationDetailResult(
                                        data,
                                        body.hasNext,
                                    ),
                                )
                            }
                        }
                    }
                    is ApiResult.Failure -> result
                }
            }
}
