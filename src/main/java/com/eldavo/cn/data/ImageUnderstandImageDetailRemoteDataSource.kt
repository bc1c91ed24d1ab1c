/*
 * Builds an image-detail body that holds only the request's uuid and sends it through
 * AppApi.detail. The raw envelope stream comes back for the repository to check.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailBodyBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailDataBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailRequestBean
import io.reactivex.rxjava3.core.Observable

class ImageUnderstandImageDetailRemoteDataSource(private val api: AppApi) {

    fun detail(
        req: ImageUnderstandImageDetailRequestBean,
    ): Observable<BaseResponseBean<ImageUnderstandImageDetailDataBean>> =
        api.detail(ImageUnderstandImageDetailBodyBean(uuid = req.uuid))
}
