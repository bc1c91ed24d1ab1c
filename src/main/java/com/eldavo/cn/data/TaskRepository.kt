/*
 * Maps the task query envelope into ApiResult<TaskQueryDataBean> with the same rules as the
 * replica repository. Upstream failures keep their error, a success code requires data, and any
 * other code, with null read as 0, becomes a Business error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.TaskQueryDataBean
import com.eldavo.cn.network.bean.TaskQueryRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 映射 [TaskRemoteDataSource]；`code != 1` 透传为 [ApiError.Business]。
 */
class TaskRepository(
    private val remote: TaskRemoteDataSource,
) {
    fun queryTask(req: TaskQueryRequestBean): Observable<ApiResult<TaskQueryDataBean>> =
        remote.queryTask(req)
            .wrapSafeApiCall()
            .map { net ->
                when (net) {
                    is ApiResult.Failure -> ApiResult.Failure(net.error)
                    is ApiResult.Success -> {
                        val body = net.value
                        val code = body.code ?: 0
                        when (code) {
                            ApiStatusCode.SUCCESS -> {
                                // return@map exits only the map lambda and makes this Failure the
                                // emitted value. The Observable keeps running, and the Success
                                // below is reached only when data is present.
                                val d = body.data ?: return@map ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("task/query success but data is null"),
                                    ),
                                )
                                ApiResult.Success(d)
                            }
                            else -> ApiResult.Failure(ApiError.Business(code, body.msg))
                        }
                    }
                }
            }
}
