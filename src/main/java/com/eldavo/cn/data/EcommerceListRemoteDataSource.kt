/*
 * Requests one page of the e-commerce list and returns the raw response for a caller to check.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.EcommerceListDataBean
import com.eldavo.cn.network.bean.PagedRequestBean

import io.reactivex.rxjava3.core.Observable

class EcommerceListRemoteDataSource(
    private val api: AppApi
) {
    fun list(req: PagedRequestBean): Observable<BaseResponseBean<EcommerceListDataBean>> {
        // The page fields are passed as separate call arguments rather than in a body bean, so no
        // body is built here.
        return api.ecommerceListPaged(
            page = req.page,
            pageNum = req.pageNum
        )
    }
}
