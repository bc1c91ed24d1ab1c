/*
 * Normalizes the inputs, fetches the presigned URL through the remote data source, and maps the
 * wrapped response into ApiResult. Transport failures pass through, a non-success business code
 * becomes Business, and a success body without data becomes Serialization.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ALCosBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class PresignedUrlRepository(
    private val remote: PresignedUrlRemoteDataSource,
) {
    fun getPresignedUrl(type: String, ext: String): Observable<ApiResult<ALCosBean>> =
        remote.getPresignedUrl(
            type = type.trim(),
            ext = ext.trim().removePrefix(".").lowercase().ifBlank { "bin" },
        ).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> ApiResult.Failure(result.error)
                is ApiResult.Success -> {
                    val body = result.value
                    // A missing code is read as 0, so it fails unless SUCCESS itself is 0.
                    val code = body.code ?: 0
                    val data = body.data
                    when {
                        // 业务码 1 表示成功，其余按业务错误返回
                        code != ApiStatusCode.SUCCESS -> ApiResult.Failure(ApiError.Business(code, body.msg))
                        data == null -> ApiResult.Failure(
                            ApiError.Serialization(
                                IllegalStateException("presigned_url success but data is null"),
                            ),
                        )
                        else -> ApiResult.Success(data)
                    }
                }
            }
        }
}
