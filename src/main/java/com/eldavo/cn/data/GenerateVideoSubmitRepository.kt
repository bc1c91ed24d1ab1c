/*
 * Unlike the other repositories here, Success carries the whole BaseResponseBean rather than its
 * data, so callers read the task id at body.data.data.taskId. The safe-call chain walks that
 * nesting, so null data at either level is treated like a blank task id and becomes
 * ApiError.Serialization. Business-code failures are checked before this and are reported as
 * ApiError.Business with the server msg.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.GenerateVideoTaskDataBean
import com.eldavo.cn.network.bean.GenerateVideoTaskRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 任务提交仓库：调用 [wrapSafeApiCall] 捕获异常，并在提交成功时校验返回的 task_id 非空。
 */
class GenerateVideoSubmitRepository(
    private val remote: GenerateVideoSubmitRemoteDataSource,
) {
    fun submit(
        req: GenerateVideoTaskRequestBean,
    ): Observable<ApiResult<BaseResponseBean<GenerateVideoTaskDataBean>>> =
        remote.submit(req).wrapSafeApiCall().map { raw ->
            when (raw) {
                is ApiResult.Failure -> raw
                is ApiResult.Success -> {
                    val body = raw.value
                    val code = body.code ?: 0
                    when {
                        code != ApiStatusCode.SUCCESS -> ApiResult.Failure(ApiError.Business(code, body.msg))
                        body.data?.data?.taskId.isNullOrBlank() -> ApiResult.Failure(
                            ApiError.Serialization(
                                IllegalStateException("action_imitation/submit success but task_id is empty"),
                            ),
                        )
                        else -> ApiResult.Success(body)
                    }
                }
            }
        }
}
