/*
 * Passes a check-num body straight to the API and returns the raw response, leaving status and
 * data checks to the repository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.CheckNumDataBean

import io.reactivex.rxjava3.core.Observable

class CheckNumRemoteDataSource(
    private val api: AppApi
) {
    fun checkNum(body: CheckNumBodyBean): Observable<BaseResponseBean<CheckNumDataBean>> {
        return api.checkNum(body)
    }
}
