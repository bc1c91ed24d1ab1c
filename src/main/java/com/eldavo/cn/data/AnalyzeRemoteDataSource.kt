/*
 * Copies imageUrl and region from the request bean into the body and returns the API's raw
 * response; the taskId check is left to the repository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.AnalyzeImageBodyBean
import com.eldavo.cn.network.bean.AnalyzeImageDataBean
import com.eldavo.cn.network.bean.AnalyzeImageRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

/** 请求 `analyze/image`：图片 URL + region，返回含 taskId 的数据。 */
class AnalyzeRemoteDataSource(private val api: AppApi) {
    fun analyzeImage(req: AnalyzeImageRequestBean): Observable<BaseResponseBean<AnalyzeImageDataBean>> =
        api.analyzeImage(AnalyzeImageBodyBean(imageUrl = req.imageUrl, region = req.region))
}
