/*
 * Submits an image-generation job and converts the response envelope into an ApiResult.
 * wrapSafeApiCall first folds call errors into Failure, which the map returns unchanged. A call
 * that succeeded still fails when its code is not SUCCESS or its data is null.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ImageGenerationSubmitDataBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ImageGenerationSubmitRepository(
    private val remote: ImageGenerationSubmitRemoteDataSource,
) {

    fun submit(req: ImageGenerationSubmitRequestBean): Observable<ApiResult<ImageGenerationSubmitDataBean>> =
        remote.submit(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val body = result.value
                        // For example, a body whose code is null is treated as 0. Unless SUCCESS
                        // is 0, this yields Business(0, msg).
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, body.msg))
                        } else {
                            val data = body.data
                            // Null data under a success code is reported as a Serialization error
                            // that wraps an IllegalStateException.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("image_generation/submit success but data is null")
                                    ),
                                )
                            } else {
                                ApiResult.Success(data)
                            }
                        }
                    }
                    is ApiResult.Failure -> result
                }
            }
}
