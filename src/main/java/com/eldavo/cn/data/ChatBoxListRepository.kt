/*
 * Fetches a chat box list page and reduces the response to a single ApiResult. Network and parse
 * errors from wrapSafeApiCall pass through, a non-success status code becomes a business error,
 * and a success without data is reported as a serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ChatBoxListDataBean
import com.eldavo.cn.network.bean.ChatBoxListRequestBean
import com.eldavo.cn.network.wrapSafeApiCall

import io.reactivex.rxjava3.core.Observable

class ChatBoxListRepository(
    private val remote: ChatBoxListRemoteDataSource
) {
    fun list(req: ChatBoxListRequestBean): Observable<ApiResult<ChatBoxListDataBean>> {
        return remote.list(req).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> result
                is ApiResult.Success -> {
                    val raw = result.value
                    val code = raw.code ?: 0
                    if (code != ApiStatusCode.SUCCESS) return@map ApiResult.Failure(ApiError.Business(code, raw.msg))
                    val data = raw.data
                    // Unlike the clear repository, a null data block is not replaced by an empty
                    // bean, so callers get non-null list data on success.
                    if (data == null) {
                        ApiResult.Failure(ApiError.Serialization(IllegalStateException("chat_box/list success but data is null")))
                    } else {
                        ApiResult.Success(data)
                    }
                }
            }
        }
    }
}
