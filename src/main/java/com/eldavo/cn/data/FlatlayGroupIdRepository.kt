/*
 * Turns a group-id request into an Observable of ApiResult: it calls the remote source, passes the
 * result through wrapSafeApiCall, and then checks the envelope. Failures from the wrapper are
 * forwarded untouched. A successful envelope still becomes a Failure when its business code is not
 * ApiStatusCode.SUCCESS, or when data or its group id is null or blank. Subscribers only get
 * Success when both checks pass, and it holds the unwrapped data bean.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.FlatlayGroupIdDataBean
import com.eldavo.cn.network.bean.FlatlayGroupIdRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/** 调用 group_id 并映射为 [ApiResult]。 */
class FlatlayGroupIdRepository(
    private val remote: FlatlayGroupIdRemoteDataSource,
) {
    fun groupId(req: FlatlayGroupIdRequestBean): Observable<ApiResult<FlatlayGroupIdDataBean>> =
        remote.groupId(req).wrapSafeApiCall().map { raw ->
            when (raw) {
                is ApiResult.Failure -> raw
                is ApiResult.Success -> {
                    val body = raw.value
                    val businessCode = body.code ?: 0
                    when {
                        // The code is checked first, so a failing code is reported as
                        // ApiError.Business with the server msg even when data is also missing.
                        businessCode != ApiStatusCode.SUCCESS ->
                            ApiResult.Failure(ApiError.Business(businessCode, body.msg))
                        body.data != null && !body.data.groupId.isNullOrBlank() ->
                            ApiResult.Success(body.data)
                        else ->
                            ApiResult.Failure(
                                ApiError.Serialization(
                                    IllegalStateException("flatlay/group_id success but group_id is empty"),
                                ),
                            )
                    }
                }
            }
        }
}
