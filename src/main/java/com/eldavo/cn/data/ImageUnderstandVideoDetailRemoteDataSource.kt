/*
 * Wraps the video-detail request's uuid in an ImageUnderstandVideoDetailBodyBean and passes it to
 * AppApi.detail. The body's type selects which detail call is made, and the envelope comes back
 * unchecked for the caller to judge.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailBodyBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailDataBean
import com.eldavo.cn.network.bean.ImageUnderstandVideoDetailRequestBean
import io.reactivex.rxjava3.core.Observable

class ImageUnderstandVideoDetailRemoteDataSource(private val api: AppApi) {
    fun detail(req: ImageUnderstandVideoDetailRequestBean): Observable<BaseResponseBean<ImageUnderstandVideoDetailDataBean>> =
        api.detail(
            ImageUnderstandVideoDetailBodyBean(
                uuid = req.uuid,
            )
        )
}
