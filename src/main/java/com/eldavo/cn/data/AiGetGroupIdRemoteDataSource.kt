/*
 * Sends the group-id request with no arguments and returns the raw response, leaving the code and
 * data checks to the repository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.AiGetGroupIdDataBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

/** 请求 `ai/get_group_id`：无参数。 */
class AiGetGroupIdRemoteDataSource(private val api: AppApi) {
    fun getGroupId(): Observable<BaseResponseBean<AiGetGroupIdDataBean>> = api.aiGetGroupId()
}
