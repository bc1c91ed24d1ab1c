/*
 * Splits the paging bean into its page and pageNum fields, passes them as separate arguments to
 * the list endpoint, and returns the raw envelope.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.bean.VideoPromptListDataBean
import io.reactivex.rxjava3.core.Observable

/**
 * 仅负责发起列表请求的远端调用；**不**做错误转换。
 */
class VideoPromptListRemoteDataSource(private val api: AppApi) {

    fun list(req: PagedRequestBean): Observable<BaseResponseBean<VideoPromptListDataBean>> =
        api.videoPromptList(page = req.page, pageNum = req.pageNum)
}
