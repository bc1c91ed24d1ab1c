/*
 * Builds the request body for the video URL lookup by copying only shareText from the request bean
 * into a VideoPromptGetTiktokVideoUrlBodyBean, then returns the envelope unmapped.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlBodyBean
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlDataBean
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlRequestBean
import io.reactivex.rxjava3.core.Observable

class VideoPromptGetTiktokVideoUrlRemoteDataSource(private val api: AppApi) {

    fun getVideoUrl(req: VideoPromptGetTiktokVideoUrlRequestBean): Observable<BaseResponseBean<VideoPromptGetTiktokVideoUrlDataBean>> =
        api.getTiktokVideoUrl(
            VideoPromptGetTiktokVideoUrlBodyBean(shareText = req.shareText),
        )
}
