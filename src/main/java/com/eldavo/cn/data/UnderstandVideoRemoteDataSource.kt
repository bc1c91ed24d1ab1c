/*
 * Builds an UnderstandVideoBodyBean field by field from the request bean, sends it through
 * AppApi.submitUnderstandingVideo, and returns the raw envelope unmapped.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.UnderstandVideoBodyBean
import com.eldavo.cn.network.bean.UnderstandVideoDataBean
import com.eldavo.cn.network.bean.UnderstandVideoRequestBean
import io.reactivex.rxjava3.core.Observable

/**
 * 视频理解提交；`understandPrompt` 取自 [UnderstandVideoRequestBean.understandPrompt]。
 */
class UnderstandVideoRemoteDataSource(
    private val api: AppApi,
) {
    /**
     * Only these six fields are copied across by name. A field added to UnderstandVideoRequestBean
     * reaches the server only once it is also mapped here.
     */
    fun submit(req: UnderstandVideoRequestBean): Observable<BaseResponseBean<UnderstandVideoDataBean>> =
        api.submitUnderstandingVideo(
            UnderstandVideoBodyBean(
                imageUrl = req.imageUrl,
                ratio = req.ratio,
                resolution = req.resolution,
                understandPrompt = req.understandPrompt,
                draft = req.draft,
                second = req.second,
            ),
        )
}
