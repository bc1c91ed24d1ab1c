/*
 * Maps the raw version-check envelope into an ApiResult in three steps. Failures from
 * wrapSafeApiCall pass through, and a non-success code becomes a Business error carrying the
 * server message. A success code without data becomes a Serialization error, so a Success here
 * always holds data.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.VersionCheckDataBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class VersionCheckRepository(private val remote: VersionCheckRemoteDataSource) {

    fun versionCheck(): Observable<ApiResult<VersionCheckDataBean>> =
        remote.versionCheck()
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Failure -> raw
                    is ApiResult.Success -> {
                        val body = raw.value
                        // A missing code is read as 0, so it fails the SUCCESS check unless
                        // SUCCESS itself is 0, and that 0 is what the Business error reports.
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code = code, serverMessage = body.msg))
                        } else {
                            val data = body.data
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("versionCheck data is null")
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
