/*
 * Requests the detail of one video prompt by uuid, passed as a named argument to AppApi, and
 * returns the raw envelope without mapping errors.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.VideoPromptDetailDataBean
import io.reactivex.rxjava3.core.Observable

class VideoPromptDetailRemoteDataSource(private val api: AppApi) {

    fun detail(uuid: String): Observable<BaseResponseBean<VideoPromptDetailDataBean>> =
        api.videoPromptDetail(uuid = uuid)
}
