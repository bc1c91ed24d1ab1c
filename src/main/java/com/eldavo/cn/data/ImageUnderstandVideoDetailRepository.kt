/*
 * Calls the remote image-understand video detail endpoint and flattens its envelope into one
 * ApiResult. Failures from wrapSafeApiCall pass through unchanged. A non-success code becomes a
 * Business error. A success code with no data becomes a Serialization error. Subscribers therefore
 * see Success only when data is present.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailDataBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 图片解析视频 [ApiResult]：`code == 1` 视为成功。
 */
class ImageUnderstandVideoDetailRepository(
    private val remote: ImageUnderstandVideoDetailRemoteDataSource,
) {
    fun detail(
        req: ImageUnderstandVideoDetailRequestBean,
    ): Observable<ApiResult<ImageUnderstandVideoDetailDataBean>> =
        remote.detail(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val body = result.value
                        // A missing code is read as 0 and compared with ApiStatusCode.SUCCESS like
                        // any other value, so it is reported as Business(0, msg) unless SUCCESS is
                        // itself 0.
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, body.msg))
                        } else {
                            val data = body.data
                            // A null body under a success code is reported as Serialization rather
                            // than Business, so callers can tell a malformed success body from a
                            // rejected request.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("imageUnderstandVideoDetail success but data is null"),
                                    ),
                                )
                            } else {
                                ApiResult.Success(data)
                            }
                        }
                    }
                }
            }
}
