/*
 * Runs the check-num call through wrapSafeApiCall and maps the response into an ApiResult.
 * Transport failures pass through, a bad status becomes a business error, and missing data becomes
 * a serialization error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.CheckNumDataBean
import com.eldavo.cn.network.wrapSafeApiCall

import io.reactivex.rxjava3.core.Observable

class CheckNumRepository(
    private val remote: CheckNumRemoteDataSource
) {
    fun checkNum(body: CheckNumBodyBean): Observable<ApiResult<CheckNumDataBean>> {
        return remote.checkNum(body).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> result
                is ApiResult.Success -> {
                    val raw = result.value
                    val code = raw.code ?: 0
                    // Compares against the literal 1 rather than ApiStatusCode.SUCCESS, so a null
                    // code (read as 0) or any value other than 1 fails.
                    if (code != 1) return@map ApiResult.Failure(ApiError.Business(code, raw.msg))
                    val data = raw.data
                    if (data == null) return@map ApiResult.Failure(ApiError.Serialization(IllegalStateException("check_num data is null")))
                    ApiResult.Success(data)
                }
            }
        }
    }
}
