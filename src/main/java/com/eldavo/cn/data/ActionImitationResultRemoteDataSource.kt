/*
 * Maps the caller's request bean to the request body, copying only taskId. It returns the API's
 * raw response stream without checking the code or the data.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.ActionImitationResultBodyBean
import com.eldavo.cn.network.bean.ActionImitationResultDataBean
import com.eldavo.cn.network.bean.ActionImitationResultRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

/** 请求 `action_imitation/result`：按 taskId 查询任务结果。 */
class ActionImitationResultRemoteDataSource(private val api: AppApi) {
    fun result(req: ActionImitationResultRequestBean): Observable<BaseResponseBean<ActionImitationResultDataBean>> =
        api.result(ActionImitationResultBodyBean(taskId = req.taskId))
}
