/*
 * Wraps a single group id in an ImageGenerationDetailBodyBean and calls AppApi.detail. It returns
 * the envelope, whose data is a list of item beans, without validation.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ImageGenerationDetailBodyBean
import com.eldavo.cn.network.bean.ImageGenerationDetailItemBean
import io.reactivex.rxjava3.core.Observable

/** 图片生成详情。 */
class ImageGenerationDetailRemoteDataSource(
    private val api: AppApi,
) {
    fun detail(groupId: String): Observable<BaseResponseBean<List<ImageGenerationDetailItemBean>>> =
        api.detail(ImageGenerationDetailBodyBean(groupId = groupId))
}
