/*
 * Performs guest login. The response must have code 1 and a non-blank token, and only then does
 * commitYoukeLogin store the token, the user record and login type "1". The token goes to
 * tokenStore before spHelper is written, so a failed token check leaves both untouched.
 */
package com.eldavo.cn.data

import com.eldavo.cn.AppContext
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.UserInfoBean
import com.eldavo.cn.network.bean.YoukeRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class YoukeRepository(
    private val remote: YoukeRemoteDataSource,
    private val tokenStore: TokenStore,
) {

    /**
     * 游客登录成功后，将游客 token 写入 [tokenStore]，保存用户信息，
     * 并记登录类型为游客（loginType=1）。isVip 为空时按 "0" 保存。
     */
    fun commitYoukeLogin(user: UserInfoBean): UserInfoBean {
        // Surrounding whitespace is trimmed and a null token becomes empty, so a token of " "
        // fails the require below with IllegalArgumentException.
        val t = user.token?.trim().orEmpty()
        require(t.isNotEmpty()) { "youke token empty" }
        tokenStore.setToken(t)
        // A null or blank isVip is saved as "0" through copy, and the saved object is what gets
        // returned, so the caller sees exactly what was stored.
        val toSave = if (user.isVip.isNullOrBlank()) {
            user.copy(isVip = "0")
        } else {
            user
        }
        AppContext.getInstance().spHelper.userInfoBean = toSave
        AppContext.getInstance().spHelper.loginType = "1"
        return toSave
    }

    fun loginOrRegister(req: YoukeRequestBean): Observable<ApiResult<UserInfoBean>> =
        remote.loginOrRegister(req).wrapSafeApiCall().map { r ->
            when (r) {
                is ApiResult.Failure -> r
                is ApiResult.Success -> {
                    val body = r.value
                    when (body.code ?: 0) {
                        1 -> {
                            val d = body.data
                            // A null d also counts as blank here. Because of this check, neither
                            // the requireNotNull below nor the require in commitYoukeLogin can
                            // fail on this path.
                            if (d?.token.isNullOrBlank()) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException("youke success but token is empty"),
                                    ),
                                )
                            } else {
                                ApiResult.Success(commitYoukeLogin(requireNotNull(d) {
                                    "youke success but data is null"
                                }))
                            }
                        }
                        else ->
                            ApiResult.Failure(ApiError.Business(body.code ?: 0, body.msg))
                    }
                }
            }
        }
}
