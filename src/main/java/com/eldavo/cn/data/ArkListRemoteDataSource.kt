/*
 * Builds the list body from the request's page, pageNum and category and calls AppApi.list. It
 * returns the envelope stream without checks or mapping.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.ArkListBodyBean
import com.eldavo.cn.network.bean.ArkListDataBean
import com.eldavo.cn.network.bean.ArkListRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

class ArkListRemoteDataSource(
    private val api: AppApi,
) {
    fun list(req: ArkListRequestBean): Observable<BaseResponseBean<ArkListDataBean>> =
        api.list(
            ArkListBodyBean(
                page = req.page,
                pageNum = req.pageNum,
                category = req.category,
            )
        )
}
