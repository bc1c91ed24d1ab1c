/*
 * Issues the guest login-or-register API call and hands the raw BaseResponseBean of UserInfoBean
 * to YoukeRepository for interpretation.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.network.bean.YoukeRequestBean
import io.reactivex.rxjava3.core.Observable

class YoukeRemoteDataSource(private val api: AppApi) {
    fun loginOrRegister(req: YoukeRequestBean): Observable<BaseResponseBean<UserInfoBean>> =
        api.loginOrRegister()
}
