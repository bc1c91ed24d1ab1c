/*
 * Exposes two health-check calls: one returns the bare HealthResponse, and the other returns it
 * wrapped in ApiEnvelope.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiEnvelope
import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.HealthResponse
import io.reactivex.rxjava3.core.Observable

/** 样板：远程数据源 —— 只负责发起请求并返回接口层 Observable。 */
class ExampleRemoteDataSource(private val api: AppApi) {

    fun health(): Observable<HealthResponse> = api.health()

    fun healthEnvelope(): Observable<ApiEnvelope<HealthResponse>> = api.healthEnvelope()
}
