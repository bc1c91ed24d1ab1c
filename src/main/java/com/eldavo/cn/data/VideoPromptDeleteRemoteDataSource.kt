/*
 * Wraps the given uuid in a VideoPromptDeleteBodyBean and sends the delete request, returning the
 * envelope untouched with its data typed as Any.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.VideoPromptDeleteBodyBean
import io.reactivex.rxjava3.core.Observable

class VideoPromptDeleteRemoteDataSource(private val api: AppApi) {

    fun delete(uuid: String): Observable<BaseResponseBean<Any>> =
        api.deleteVideoPrompt(VideoPromptDeleteBodyBean(uuid = uuid))
}
