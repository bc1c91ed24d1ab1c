/*
 * Sends the request's imageUrl and second values to AppApi.understand inside an
 * UnderstandImageBodyBean. It returns the unchecked response envelope, and the repository decides
 * whether the call succeeded.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.UnderstandImageBodyBean
import com.eldavo.cn.network.bean.UnderstandImageDataBean
import com.eldavo.cn.network.bean.UnderstandImageRequestBean
import io.reactivex.rxjava3.core.Observable

class ImageUnderstandRemoteDataSource(private val api: AppApi) {

    fun understand(
        req: UnderstandImageRequestBean,
    ): Observable<BaseResponseBean<UnderstandImageDataBean>> =
        api.understand(
            UnderstandImageBodyBean(
                imageUrl = req.imageUrl,
                second = req.second,
            ),
        )
}
