/*
 * Builds a FlowBatchDetailBodyBean from the request's category alone and posts it through
 * AppApi.detail. The raw response envelope is returned for the repository to validate.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.FlowBatchDetailBodyBean
import com.eldavo.cn.network.bean.FlowBatchDetailDataBean
import com.eldavo.cn.network.bean.FlowBatchDetailRequestBean
import io.reactivex.rxjava3.core.Observable

/** 卡片批量详情的远程数据源。 */
class FlowBatchDetailRemoteDataSource(
    private val api: AppApi,
) {
    fun detail(req: FlowBatchDetailRequestBean): Observable<BaseResponseBean<FlowBatchDetailDataBean>> =
        api.detail(FlowBatchDetailBodyBean(category = req.category))
}
