/*
 * Copies page, pageNum and type from the request bean into a TemplateListBodyBean for AppApi.list
 * and returns the raw envelope. A new paging field must be added to this mapping before it reaches
 * the server.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.TemplateListBodyBean
import com.eldavo.cn.network.bean.TemplateListDataBean
import com.eldavo.cn.network.bean.TemplateListRequestBean
import io.reactivex.rxjava3.core.Observable

/**
 * 模板分页列表。
 */
class TemplateListRemoteDataSource(
    private val api: AppApi,
) {
    fun list(req: TemplateListRequestBean): Observable<BaseResponseBean<TemplateListDataBean>> =
        api.list(
            TemplateListBodyBean(
                page = req.page,
                pageNum = req.pageNum,
                type = req.type,
            ),
        )
}
