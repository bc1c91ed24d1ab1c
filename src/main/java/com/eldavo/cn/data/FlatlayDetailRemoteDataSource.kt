/*
 * Fetches flatlay detail items for a list of uuids. The request's uuids are copied into a
 * FlatlayDetailBodyBean and sent via AppApi.detail, and the raw envelope is returned.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.FlatlayDetailBodyBean
import com.eldavo.cn.network.bean.FlatlayDetailItemBean
import com.eldavo.cn.network.bean.FlatlayDetailRequestBean
import io.reactivex.rxjava3.core.Observable

class FlatlayDetailRemoteDataSource(
    private val api: AppApi,
) {

    fun detail(req: FlatlayDetailRequestBean): Observable<BaseResponseBean<List<FlatlayDetailItemBean>>> =
        api.detail(FlatlayDetailBodyBean(uuids = req.uuids))

}
