/*
 * Turns a paged videoPrompt list response into an ApiResult. Upstream failures pass through
 * unchanged. A body whose code matches ApiStatusCode.SUCCESS and carries data becomes Success, and
 * every other body becomes a Failure.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.bean.VideoPromptListDataBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * videoPrompt/list：code==1 视为成功，其余按业务错误返回。
 */
class VideoPromptListRepository(private val remote: VideoPromptListRemoteDataSource) {
    fun list(req: PagedRequestBean): Observable<ApiResult<VideoPromptListDataBean>> =
        remote.list(req).wrapSafeApiCall().map { r ->
            when (r) {
                is ApiResult.Failure -> r
                is ApiResult.Success -> {
                    // A null code is read as 0, so such a body takes the business-error branch
                    // unless ApiStatusCode.SUCCESS is itself 0.
                    val body = r.value
                    when (body.code ?: 0) {
                        // A success code with null data is reported as a Serialization error
                        // rather than as a Success with nothing inside.
                        ApiStatusCode.SUCCESS ->
                            body.data?.let { ApiResult.Success(it) }
                                ?: ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("videoPrompt/list success but data is null"),
                                    ),
                                )
                        else ->
                            ApiResult.Failure(ApiError.Business(body.code ?: 0, body.msg))
                    }
                }
            }
        }
}
