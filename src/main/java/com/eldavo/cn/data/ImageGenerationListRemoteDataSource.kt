/*
 * Forwards the page and pageNum of a PagedRequestBean to AppApi.list and returns the raw envelope
 * stream, unchecked, for the repository to judge.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ImageGenerationListDataBean
import com.eldavo.cn.network.bean.PagedRequestBean
import io.reactivex.rxjava3.core.Observable

class ImageGenerationListRemoteDataSource(private val api: AppApi) {
    fun list(req: PagedRequestBean): Observable<BaseResponseBean<ImageGenerationListDataBean>> =
        api.list(req.page, req.pageNum)
}
