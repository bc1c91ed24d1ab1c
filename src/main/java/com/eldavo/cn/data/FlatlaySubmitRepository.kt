/*
 * Submits a flatlay request through the remote source and reduces the result to an ApiResult of
 * the data bean. After wrapSafeApiCall, failures pass straight through. A success envelope is
 * checked first for a business code equal to ApiStatusCode.SUCCESS, then for non-null data with a
 * non-blank uuid. A missing or blank uuid, such as "" or "  ", is reported as
 * ApiError.Serialization, so every Success is guaranteed to carry a uuid.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.FlatlaySubmitDataBean
import com.eldavo.cn.network.bean.FlatlaySubmitRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/** 调用 submit 并映射为 [ApiResult]。 */
class FlatlaySubmitRepository(
    private val remote: FlatlaySubmitRemoteDataSource,
) {
    fun submit(req: FlatlaySubmitRequestBean): Observable<ApiResult<FlatlaySubmitDataBean>> =
        remote.submit(req).wrapSafeApiCall().map { raw ->
            when (raw) {
                is ApiResult.Failure -> raw
                is ApiResult.Success -> {
                    val body = raw.value
                    val businessCode = body.code ?: 0
                    when {
                        businessCode != ApiStatusCode.SUCCESS ->
                            ApiResult.Failure(ApiError.Business(businessCode, body.msg))
                        body.data != null && !body.data.uuid.isNullOrBlank() ->
                            ApiResult.Success(body.data)
                        else ->
                            ApiResult.Failure(
                                ApiError.Serialization(
                                    IllegalStateException("flatlay/submit success but uuid is empty"),
                                ),
                            )
                    }
                }
            }
        }
}
