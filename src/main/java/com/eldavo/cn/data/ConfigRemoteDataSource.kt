/*
 * Fetches the app configuration from the API and returns the raw response for the repository to
 * check.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.AppConfigDataBean
import com.eldavo.cn.network.bean.AppConfigRequestBean
import com.eldavo.cn.network.bean.BaseResponseBean

import io.reactivex.rxjava3.core.Observable

class ConfigRemoteDataSource(
    private val api: AppApi
) {
    fun getConfig(req: AppConfigRequestBean): Observable<BaseResponseBean<AppConfigDataBean>> {
        return api.getConfig()
    }
}
