/*
 * Reduces a delete response to an ApiResult that carries only the server message. Failures from
 * wrapSafeApiCall stay as they are. The envelope's data is never read, so the outcome rests on the
 * code alone.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * code==1 → Success，携带 msg（为空时为空串）；无 data。
 */
class VideoPromptDeleteRepository(private val remote: VideoPromptDeleteRemoteDataSource) {

    fun delete(uuid: String): Observable<ApiResult<String>> =
        remote.delete(uuid)
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Failure -> raw
                    is ApiResult.Success -> {
                        val body = raw.value
                        // A null code is carried as 0 into the comparison and, when it fails, into
                        // the Business error.
                        val code = body.code ?: 0
                        if (code == ApiStatusCode.SUCCESS) {
                            ApiResult.Success(body.msg ?: "")
                        } else {
                            ApiResult.Failure(ApiError.Business(code = code, serverMessage = body.msg))
                        }
                    }
                }
            }
}
