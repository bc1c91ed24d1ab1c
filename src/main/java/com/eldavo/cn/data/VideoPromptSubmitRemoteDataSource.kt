/*
 * Adapts a submit request to the API call by building a VideoPromptSubmitBodyBean that carries
 * only the request's videoUrl, then returns the raw response for the repository to interpret.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.VideoPromptSubmitBodyBean
import com.eldavo.cn.network.bean.VideoPromptSubmitDataBean
import com.eldavo.cn.network.bean.VideoPromptSubmitRequestBean
import io.reactivex.rxjava3.core.Observable

class VideoPromptSubmitRemoteDataSource(private val api: AppApi) {
    fun submit(req: VideoPromptSubmitRequestBean): Observable<BaseResponseBean<VideoPromptSubmitDataBean>> =
        api.submitVideoPrompt(VideoPromptSubmitBodyBean(videoUrl = req.videoUrl))
}
