/*
 * Passes the request's cgiToken and grantType to AppApi.getAuth as separate arguments and returns
 * the unchecked response envelope stream.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.GetAuthDataBean
import com.eldavo.cn.network.bean.GetAuthRequestBean
import io.reactivex.rxjava3.core.Observable

class AuthRemoteDataSource(
    private val api: AppApi,
) {
    fun getAuth(req: GetAuthRequestBean): Observable<BaseResponseBean<GetAuthDataBean>> =
        api.getAuth(
            cgiToken = req.cgiToken,
            grantType = req.grantType
        )
}
