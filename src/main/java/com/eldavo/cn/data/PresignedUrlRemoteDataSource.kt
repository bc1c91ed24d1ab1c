/*
 * Passes a type and extension straight to AppApi.getPresignedUrl, returning the raw response
 * Observable unchanged.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.ALCosBean
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

class PresignedUrlRemoteDataSource(
    private val api: AppApi,
) {
    fun getPresignedUrl(type: String, ext: String): Observable<BaseResponseBean<ALCosBean>> =
        api.getPresignedUrl(type = type, ext = ext)
}
