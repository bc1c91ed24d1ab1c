/*
 * Maps the raw videoPrompt submit response from VideoPromptSubmitRemoteDataSource into an
 * ApiResult. Upstream failures pass through unchanged, and the body is sorted by its code.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.VideoPromptSubmitDataBean
import com.eldavo.cn.network.bean.VideoPromptSubmitRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class VideoPromptSubmitRepository(private val remote: VideoPromptSubmitRemoteDataSource) {
    fun submit(req: VideoPromptSubmitRequestBean): Observable<ApiResult<VideoPromptSubmitDataBean>> =
        remote.submit(req).wrapSafeApiCall().map { r ->
            when (r) {
                is ApiResult.Failure -> r
                is ApiResult.Success -> {
                    val body = r.value
                    // A missing code becomes 0, and that same 0 is the code placed in
                    // ApiError.Business by the else branch.
                    when (body.code ?: 0) {
                        // Success with null data is not accepted: it yields a Serialization
                        // failure, so callers can rely on a non-null value inside Success.
                        ApiStatusCode.SUCCESS ->
                            body.data?.let { ApiResult.Success(it) }
                                ?: ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("videoPrompt/submit success but data is null"),
                                    ),
                                )
                        else ->
                            ApiResult.Failure(ApiError.Business(body.code ?: 0, body.msg))
                    }
                }
            }
        }
}
