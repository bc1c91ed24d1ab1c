/*
 * Sends a video generation task by copying the request's imageUrls and videoUrl into a
 * GenerateVideoTaskBodyBean. The response envelope from AppApi.submit is returned without any
 * checks.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.GenerateVideoTaskBodyBean
import com.eldavo.cn.network.bean.GenerateVideoTaskDataBean
import com.eldavo.cn.network.bean.GenerateVideoTaskRequestBean
import io.reactivex.rxjava3.core.Observable

/** 视频生成提交。 */
class GenerateVideoSubmitRemoteDataSource(
    private val api: AppApi,
) {
    fun submit(req: GenerateVideoTaskRequestBean): Observable<BaseResponseBean<GenerateVideoTaskDataBean>> =
        api.submit(
            GenerateVideoTaskBodyBean(
                imageUrls = req.imageUrls,
                videoUrl = req.videoUrl,
            ),
        )
}
