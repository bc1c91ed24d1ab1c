/*
 * Suspends until the user-info request emits, then returns that first response; awaitFirst throws
 * if the stream errors or completes empty.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.UserInfoBean
import kotlinx.coroutines.rx3.awaitFirst

suspend fun refreshUserInfoResult(): BaseResponseBean<UserInfoBean> =
    AppContainer.appApi.getUserInfo().awaitFirst()
