/*
 * Runs the image-analysis request through wrapSafeApiCall and then validates the business
 * response, passing Failures from the wrapper through unchanged. A code other than SUCCESS becomes
 * a Business failure with that code and the server message, and a missing code is read as 0.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.AnalyzeImageDataBean
import com.eldavo.cn.network.bean.AnalyzeImageRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/** 校验业务码并要求 `task_id` 非空。 */
class AnalyzeRepository(private val remote: AnalyzeRemoteDataSource) {
    fun analyzeImage(req: AnalyzeImageRequestBean): Observable<ApiResult<AnalyzeImageDataBean>> =
        remote.analyzeImage(req)
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Success<BaseResponseBean<AnalyzeImageDataBean>> -> {
                        val br = raw.value
                        when (br.code ?: 0) {
                            ApiStatusCode.SUCCESS -> {
                                val bean = br.data
                                // Null data, or a taskId that is null, empty or whitespace, gives
                                // a Serialization failure, so a Success here always carries a
                                // non-blank taskId.
                                if (bean == null || bean.taskId.isNullOrBlank()) {
                                    ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("analyze/image success but task_id is empty"),
                                        ),
                                    )
                                } else {
                                    // The bean is passed on as it is; no field other than taskId
                                    // is checked.
                                    ApiResult.Success(bean)
                                }
                            }
                            else -> ApiResult.Failure(
                                ApiError.Business(
                                    code = br.code ?: 0,
                                    serverMessage = br.msg,
                                ),
                            )
                        }
                    }
                    is ApiResult.Failure -> raw
                }
            }
}
