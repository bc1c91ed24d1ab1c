/*
 * Copies templateId, imageUrl, size, ratio and resolution from the request into the submit body
 * and posts it through AppApi.submit. It hands back the raw envelope stream for
 * ArkSubmitRepository to interpret.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.ArkSubmitBodyBean
import com.eldavo.cn.network.bean.ArkSubmitDataBean
import com.eldavo.cn.network.bean.ArkSubmitRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

class ArkSubmitRemoteDataSource(
    private val api: AppApi,
) {
    fun submit(req: ArkSubmitRequestBean): Observable<BaseResponseBean<ArkSubmitDataBean>> =
        api.submit(
            ArkSubmitBodyBean(
                templateId = req.templateId,
                imageUrl = req.imageUrl,
                size = req.size,
                ratio = req.ratio,
                resolution = req.resolution,
            )
        )
}
