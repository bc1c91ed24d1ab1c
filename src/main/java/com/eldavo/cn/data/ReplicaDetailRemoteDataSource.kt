/*
 * Copies only the uuid from ReplicaDetailRequestBean into the ReplicaDetailBodyBean that
 * AppApi.detail takes, and returns the raw response Observable without checking it.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ReplicaDetailBodyBean
import com.eldavo.cn.network.bean.ReplicaDetailRequestBean
import com.eldavo.cn.network.bean.ReplicaListItemBean
import io.reactivex.rxjava3.core.Observable

class ReplicaDetailRemoteDataSource(
    private val api: AppApi,
) {
    fun detail(req: ReplicaDetailRequestBean): Observable<BaseResponseBean<ReplicaListItemBean>> =
        api.detail(ReplicaDetailBodyBean(uuid = req.uuid))
}
