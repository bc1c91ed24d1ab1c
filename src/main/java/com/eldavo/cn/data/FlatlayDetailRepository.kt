/*
 * Wraps the flatlay detail call into an ApiResult holding the item list. Transport failures pass
 * through. A success code with non-null data becomes Success, a success code with null data
 * becomes Serialization, and other codes become Business with the code, or 0 when it is null.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.FlatlayDetailItemBean
import com.eldavo.cn.network.bean.FlatlayDetailRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class FlatlayDetailRepository(
    private val remote: FlatlayDetailRemoteDataSource,
) {

    fun detail(req: FlatlayDetailRequestBean): Observable<ApiResult<List<FlatlayDetailItemBean>>> =
        remote.detail(req)
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure -> result
                    is ApiResult.Success -> {
                        val body = result.value
                        when (body.code) {
                            ApiStatusCode.SUCCESS -> {
                                // Only null data is rejected: an empty list with a success code
                                // still counts as Success, so callers must handle zero items.
                                body.data?.let { ApiResult.Success(it) }
                                    ?: ApiResult.Failure(
                                        ApiError.Serialization(IllegalStateException("flatlay/detail success but data is null")),
                                    )
                            }
                            else -> ApiResult.Failure(ApiError.Business(body.code ?: 0, body.msg))
                        }
                    }
                }
            }
}
