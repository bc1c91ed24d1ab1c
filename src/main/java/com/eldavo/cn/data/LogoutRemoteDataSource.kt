/*
 * Forwards logout to AppApi and returns the raw response envelope without mapping it.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import io.reactivex.rxjava3.core.Observable

class LogoutRemoteDataSource(
    private val api: AppApi,
) {
    fun logout(): Observable<BaseResponseBean<List<Any?>>> = api.logout()
}
