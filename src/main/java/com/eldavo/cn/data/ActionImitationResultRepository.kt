/*
 * Turns the raw task-result response into an ApiResult. wrapSafeApiCall first converts the call
 * into ApiResult values, and any Failure it produces passes through unchanged. A Success with code
 * SUCCESS and non-null data passes the data through, while SUCCESS with null data becomes a
 * Serialization failure. Any other code becomes a Business failure that carries the server code
 * and message.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ActionImitationResultDataBean
import com.eldavo.cn.network.bean.ActionImitationResultRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/** 校验业务码：`code == 1` 且 `data` 非空时直接透传 `data`。 */
class ActionImitationResultRepository(private val remote: ActionImitationResultRemoteDataSource) {
    fun result(req: ActionImitationResultRequestBean): Observable<ApiResult<ActionImitationResultDataBean>> =
        remote.result(req)
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Success<BaseResponseBean<ActionImitationResultDataBean>> -> {
                        val br = raw.value
                        // A missing code counts as 0, and 0 is also the code reported in the
                        // Business error.
                        when (br.code ?: 0) {
                            ApiStatusCode.SUCCESS -> {
                                val bean = br.data
                                if (bean == null) {
                                    // Unlike the group-id and analyze repositories, this one
                                    // checks no field inside data, so any non-null bean counts as
                                    // success.
                                    ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("action_imitation/result success but data is null"),
                                        ),
                                    )
                                } else {
                                    ApiResult.Success(bean)
                                }
                            }
                            else -> ApiResult.Failure(
                                ApiError.Business(
                                    code = br.code ?: 0,
                                    serverMessage = br.msg,
                                ),
                            )
                        }
                    }
                    is ApiResult.Failure -> raw
                }
            }
}
