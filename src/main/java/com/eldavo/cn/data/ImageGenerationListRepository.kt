/*
 * Loads one page of image generations and turns the raw envelope into an ApiResult.
 * wrapSafeApiCall returns errors from the call itself as Failure, and the map passes them on as
 * they are. A call that succeeded is still checked for its code and its data.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ImageGenerationListDataBean
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ImageGenerationListRepository(
    private val remote: ImageGenerationListRemoteDataSource,
) {

    fun list(req: PagedRequestBean): Observable<ApiResult<ImageGenerationListDataBean>> =
        remote.list(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Success -> {
                        val body = result.value
                        // A null code is read as 0 and compared against ApiStatusCode.SUCCESS. A
                        // mismatch becomes a Business failure with the server's msg.
                        val code = body.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, body.msg))
                        } else {
                            val data = body.data
                            // A success envelope without data becomes a Serialization failure, so
                            // callers never get a Success holding null.
                            if (data == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("image_generation/list success but data is null")
                                    ),
                                )
                            } else {
                                ApiResult.Success(data)
                            }
                        }
                    }
                    is ApiResult.Failure -> result
                }
            }
}
