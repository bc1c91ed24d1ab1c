/*
 * Requests a flatlay group id via AppApi.groupId() and returns the raw envelope Observable,
 * leaving status checks to the caller.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.FlatlayGroupIdDataBean
import com.eldavo.cn.network.bean.FlatlayGroupIdRequestBean
import io.reactivex.rxjava3.core.Observable

class FlatlayGroupIdRemoteDataSource(private val api: AppApi) {

    fun groupId(req: FlatlayGroupIdRequestBean): Observable<BaseResponseBean<FlatlayGroupIdDataBean>> =
        api.groupId()

}
