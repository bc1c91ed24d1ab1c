/*
 * Thin adapter that splits a PagedRequestBean into the page and pageNum arguments of
 * AppApi.flatlayListPaged and returns its raw response envelope unchanged.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.FlatlayListDataBean
import com.eldavo.cn.network.bean.PagedRequestBean
import io.reactivex.rxjava3.core.Observable

/** 平铺分页拉取。 */
class FlatlayListRemoteDataSource(
    private val api: AppApi,
) {
    fun list(req: PagedRequestBean): Observable<BaseResponseBean<FlatlayListDataBean>> =
        api.flatlayListPaged(req.page, req.pageNum)
}
