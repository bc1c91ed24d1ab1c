package com.eldavo.cn.data

import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.HealthResponse
import com.eldavo.cn.network.wrapSafeApiCall
import com.eldavo.cn.network.wrapSafeApiCallEnvelope
import io.reactivex.rxjava3.core.Observable

/**
 * 样板：仓库 —— 串起"远程数据源 + 错误包装"，对外暴露 [ApiResult]。
 */
class ExampleRepository(
    private val remote: ExampleRemoteDataSource,
) {
    /** 裸响应版本：接口返回结构体即"裸数据"，经 [wrapSafeApiCall] 包成 [ApiResult]。 */
    fun health(): Observable<ApiResult<HealthResponse>> =
        remote.health().wrapSafeApiCall()

    /** 统一外壳版本：接口返回 [ApiEnvelope]，经 [wrapSafeApiCallEnvelope] 解包成 [ApiResult]。 */
    fun healthEnvelope(): Observable<ApiResult<HealthResponse>> =
        remote.healthEnvelope().wrapSafeApiCallEnvelope()
}
