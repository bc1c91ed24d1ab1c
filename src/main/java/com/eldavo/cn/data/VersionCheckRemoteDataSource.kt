/*
 * Forwards the version check straight to AppApi and returns the raw response envelope, leaving
 * error mapping to VersionCheckRepository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.VersionCheckDataBean
import io.reactivex.rxjava3.core.Observable

class VersionCheckRemoteDataSource(private val api: AppApi) {

    fun versionCheck(): Observable<BaseResponseBean<VersionCheckDataBean>> = api.versionCheck()
}
