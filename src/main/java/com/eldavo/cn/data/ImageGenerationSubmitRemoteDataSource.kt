/*
 * Copies the request bean field by field into the submit body and sends it to AppApi.submit,
 * returning the unchecked envelope. Because the arguments are positional, their order must match
 * the body constructor's parameters: imageUrls, ratio, resolution, prompt, quantity, groupId.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitBodyBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitDataBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitRequestBean
import io.reactivex.rxjava3.core.Observable

class ImageGenerationSubmitRemoteDataSource(private val api: AppApi) {
    fun submit(req: ImageGenerationSubmitRequestBean): Observable<BaseResponseBean<ImageGenerationSubmitDataBean>> =
        api.submit(
            ImageGenerationSubmitBodyBean(
                req.imageUrls,
                req.ratio,
                req.resolution,
                req.prompt,
                req.quantity,
                req.groupId,
            )
        )
}
