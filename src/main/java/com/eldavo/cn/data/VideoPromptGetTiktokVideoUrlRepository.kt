/*
 * Turns the video URL lookup into an ApiResult using the same checks as
 * VideoPromptDetailRepository, with the request bean handed on as it is. Failures from
 * wrapSafeApiCall pass through, a non-success code becomes a Business error, and a success without
 * data becomes a Serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlDataBean
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class VideoPromptGetTiktokVideoUrlRepository(
    private val remote: VideoPromptGetTiktokVideoUrlRemoteDataSource,
) {

    fun getVideoUrl(
        req: VideoPromptGetTiktokVideoUrlRequestBean,
    ): Observable<ApiResult<VideoPromptGetTiktokVideoUrlDataBean>> =
        remote.getVideoUrl(req)
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Failure -> raw
                    is ApiResult.Success -> {
                        val body = raw.value
                        // A missing code is read as 0, and that 0 is the code a resulting Business
                        // error reports.
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code = code, serverMessage = body.msg))
                        } else {
                            val data = body.data
                            // This check runs only after the code has passed, so a Business error
                            // always takes precedence over missing data.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("videoPrompt/getTiktokVideoUrl success but data is null")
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
