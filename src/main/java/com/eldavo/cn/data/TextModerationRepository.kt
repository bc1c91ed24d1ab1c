/*
 * Maps the text moderation envelope into ApiResult<TextModerationDataBean>, using the same code
 * rules as the task and replica repositories. Failures produced upstream by wrapSafeApiCall keep
 * their original error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.TextModerationBodyBean
import com.eldavo.cn.network.bean.TextModerationDataBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 映射 [TextModerationRemoteDataSource]。
 */
class TextModerationRepository(
    private val remote: TextModerationRemoteDataSource,
) {
    fun moderate(body: TextModerationBodyBean): Observable<ApiResult<TextModerationDataBean>> =
        remote.moderate(body)
            .wrapSafeApiCall()
            .map { net ->
                when (net) {
                    is ApiResult.Failure -> ApiResult.Failure(net.error)
                    is ApiResult.Success -> {
                        val b = net.value
                        // A missing code is treated as 0 and then goes to the else branch unless 0
                        // equals SUCCESS, producing Business(0, msg).
                        val code = b.code ?: 0
                        when (code) {
                            // Success(it) is never null, so the elvis branch runs only when data
                            // is null. That turns a success code without a payload into a
                            // Serialization error.
                            ApiStatusCode.SUCCESS ->
                                b.data?.let { ApiResult.Success(it) }
                                    ?: ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("text moderation data is null"),
                                        ),
                                    )

                            else ->
                                ApiResult.Failure(ApiError.Business(code, b.msg))
                        }
                    }
                }
            }
}
