/*
 * Each emission of the wrapped remote Observable is classified in a fixed order: upstream failure
 * first, then the business code (null is read as 0), then a null-data check. A non-null data bean
 * is unwrapped into Success without being inspected. Null data under a success code becomes
 * ApiError.Serialization, with a message naming flow/batch_detail.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.FlowBatchDetailDataBean
import com.eldavo.cn.network.bean.FlowBatchDetailRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 卡片批量详情仓库：把 [wrapSafeApiCall] 的异常捕获结果进一步映射到
 * [FlowBatchDetailDataBean] 的 [ApiResult] 上。
 *
 * 同时做一层 `code != 1` 的业务校验。
 */
class FlowBatchDetailRepository(
    private val remote: FlowBatchDetailRemoteDataSource,
) {
    fun detail(req: FlowBatchDetailRequestBean): Observable<ApiResult<FlowBatchDetailDataBean>> =
        remote.detail(req).wrapSafeApiCall().map { raw ->
            when (raw) {
                is ApiResult.Failure -> raw
                is ApiResult.Success -> {
                    val body = raw.value
                    val code = body.code ?: 0
                    when {
                        code != ApiStatusCode.SUCCESS -> ApiResult.Failure(ApiError.Business(code, body.msg))
                        body.data == null -> ApiResult.Failure(
                            ApiError.Serialization(IllegalStateException("flow/batch_detail success but data is null")),
                        )
                        else -> ApiResult.Success(body.data)
                    }
                }
            }
        }
}
