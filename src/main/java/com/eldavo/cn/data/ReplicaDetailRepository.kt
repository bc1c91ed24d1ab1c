/*
 * Turns the raw replica detail response into an ApiResult with three failure paths. A failure from
 * wrapSafeApiCall passes through as it is. A non-success business code becomes ApiError.Business
 * carrying the server message, and a success code with no data becomes ApiError.Serialization.
 * Only a success code with non-null data yields Success, so callers never receive a null item.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ReplicaDetailRequestBean
import com.eldavo.cn.network.bean.ReplicaListItemBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class ReplicaDetailRepository(
    private val remote: ReplicaDetailRemoteDataSource,
) {
    fun detail(req: ReplicaDetailRequestBean): Observable<ApiResult<ReplicaListItemBean>> =
        remote.detail(req).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> result
                is ApiResult.Success -> {
                    val body = result.value
                    // code 为 1 表示业务成功，缺失时按 0 处理
                    val code = body.code ?: 0
                    if (code != ApiStatusCode.SUCCESS) {
                        // body.msg goes along with the code, so the server's message reaches
                        // whoever handles the failure.
                        ApiResult.Failure(ApiError.Business(code, body.msg))
                    } else {
                        val data = body.data
                        // A success code with null data is reported as a serialization error, not
                        // a business one, because the server claimed success yet sent nothing to
                        // map.
                        if (data != null) {
                            ApiResult.Success(data)
                        } else {
                            ApiResult.Failure(
                                ApiError.Serialization(
                                    IllegalStateException("replica/detail success but data is null"),
                                ),
                            )
                        }
                    }
                }
            }
        }
}
