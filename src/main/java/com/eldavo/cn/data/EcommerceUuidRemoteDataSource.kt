/*
 * Issues the uuid request via AppApi.uuid() and hands back the raw envelope Observable, leaving
 * status and uuid checks to the repository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.EcommerceUuidDataBean
import com.eldavo.cn.network.bean.EcommerceUuidRequestBean
import io.reactivex.rxjava3.core.Observable

class EcommerceUuidRemoteDataSource(
    private val api: AppApi,
) {

    fun uuid(req: EcommerceUuidRequestBean): Observable<BaseResponseBean<EcommerceUuidDataBean>> =
        api.uuid()
}
