/*
 * Maps the paged flatlay list response into an ApiResult after wrapSafeApiCall. Failures from that
 * wrapper are forwarded as they are. A non-success business code becomes ApiError.Business
 * carrying code and msg, and a success with null data becomes ApiError.Serialization. The data
 * bean's contents are never inspected, so any non-null bean counts as Success, whatever it holds.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.FlatlayListDataBean
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/** 平铺列表仓库：映射为 [ApiResult]。 */
class FlatlayListRepository(
    private val remote: FlatlayListRemoteDataSource,
) {
    fun list(req: PagedRequestBean): Observable<ApiResult<FlatlayListDataBean>> =
        remote.list(req).wrapSafeApiCall().map { raw ->
            when (raw) {
                is ApiResult.Failure -> raw
                is ApiResult.Success -> {
                    val body = raw.value
                    // A null code falls back to 0 before the comparison, so a response without a
                    // code is judged exactly like one whose code is 0.
                    val code = body.code ?: 0
                    when {
                        code != ApiStatusCode.SUCCESS -> ApiResult.Failure(ApiError.Business(code, body.msg))
                        body.data == null ->
                            ApiResult.Failure(
                                ApiError.Serialization(
                                    IllegalStateException("flatlay/list success but data is null"),
                                ),
                            )
                        else -> ApiResult.Success(body.data)
                    }
                }
            }
        }
}
