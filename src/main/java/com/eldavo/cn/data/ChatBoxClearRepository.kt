/*
 * Runs the clear call through wrapSafeApiCall and turns the server response into a single
 * ApiResult. Transport and parse failures pass through unchanged, and a non-success status code
 * becomes a business error that carries the server message.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ChatBoxClearDataBean
import com.eldavo.cn.network.bean.ChatBoxClearRequestBean
import com.eldavo.cn.network.wrapSafeApiCall

import io.reactivex.rxjava3.core.Observable

class ChatBoxClearRepository(
    private val remote: ChatBoxClearRemoteDataSource
) {
    fun clear(req: ChatBoxClearRequestBean): Observable<ApiResult<ChatBoxClearDataBean>> {
        return remote.clear(req).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> result
                is ApiResult.Success -> {
                    val raw = result.value
                    // A missing code is read as 0, which counts as a failure unless
                    // ApiStatusCode.SUCCESS is itself 0.
                    val code = raw.code ?: 0
                    if (code != ApiStatusCode.SUCCESS) return@map ApiResult.Failure(ApiError.Business(code, raw.msg))
                    // A successful clear may come without data; fall back to an empty bean
                    ApiResult.Success(raw.data ?: ChatBoxClearDataBean())
                }
            }
        }
    }
}
