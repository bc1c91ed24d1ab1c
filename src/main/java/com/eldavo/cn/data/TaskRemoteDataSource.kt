/*
 * Forwards a task query to AppApi.queryTask, sending only the request's taskId inside a
 * TaskQueryBodyBean, and returns the raw response envelope unmapped for TaskRepository to
 * interpret.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.TaskQueryBodyBean
import com.eldavo.cn.network.bean.TaskQueryDataBean
import com.eldavo.cn.network.bean.TaskQueryRequestBean
import io.reactivex.rxjava3.core.Observable

class TaskRemoteDataSource(
    private val api: AppApi,
) {
    fun queryTask(req: TaskQueryRequestBean): Observable<BaseResponseBean<TaskQueryDataBean>> =
        api.queryTask(TaskQueryBodyBean(req.taskId))
}
