/*
 * Sends a detail request to AppApi, copying only the uuid from the request into the body bean, and
 * returns the raw response stream unchanged.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.ArkDetailBodyBean
import com.eldavo.cn.network.bean.ArkDetailDataBean
import com.eldavo.cn.network.bean.ArkDetailRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

class ArkDetailRemoteDataSource(
    private val api: AppApi,
) {
    fun detail(req: ArkDetailRequestBean): Observable<BaseResponseBean<ArkDetailDataBean>> =
        api.detail(ArkDetailBodyBean(uuid = req.uuid))
}
