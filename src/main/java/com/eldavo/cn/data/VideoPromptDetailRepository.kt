/*
 * Maps the detail envelope to an ApiResult. Failures from wrapSafeApiCall pass through. A missing
 * code counts as 0, and any code other than SUCCESS becomes a Business error carrying the server
 * message. Only a success code that comes with data yields Success.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.VideoPromptDetailDataBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class VideoPromptDetailRepository(private val remote: VideoPromptDetailRemoteDataSource) {

    fun detail(uuid: String): Observable<ApiResult<VideoPromptDetailDataBean>> =
        remote.detail(uuid)
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Failure -> raw
                    is ApiResult.Success -> {
                        val body = raw.value
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code = code, serverMessage = body.msg))
                        } else {
                            val data = body.data
                            // The code alone is not enough here: a success envelope with null data
                            // becomes a Serialization error whose message names this endpoint, so
                            // callers can tell it apart from a Business failure.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("videoPrompt/detail success but data is null")
                                    )
                                )
                            } else {
                                ApiResult.Success(data)
                            }
                        }
                    }
                }
            }
}
