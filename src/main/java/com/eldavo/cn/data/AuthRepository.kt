/*
 * Requests an auth token and, when the response is valid, stores it as the session. getAuth checks
 * the code and the token. commitAuthSession then writes the trimmed token to ApiHeaderStore,
 * TokenStore and persistent preferences, in that order.
 */
package com.eldavo.cn.data

import com.eldavo.cn.AppContext
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.GetAuthDataBean
import com.eldavo.cn.network.bean.GetAuthRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class AuthRepository(
    private val remote: AuthRemoteDataSource,
    private val tokenStore: TokenStore,
    private val apiHeaderStore: ApiHeaderStore,
) {
    fun getAuth(req: GetAuthRequestBean): Observable<ApiResult<GetAuthDataBean>> =
        remote.getAuth(req)
            .wrapSafeApiCall()
            .map { r ->
                when (r) {
                    is ApiResult.Success -> {
                        val base = r.value
                        val code = base.code ?: 0
                        if (code != ApiStatusCode.SUCCESS) {
                            ApiResult.Failure(ApiError.Business(code, base.msg))
                        } else {
                            val data = base.data
                            // Blank tokens are rejected here, before commitAuthSession runs.
                            // Otherwise its require would throw inside map and end the stream with
                            // an error.
                            if (data == null || data.accessToken.isNullOrBlank()) {
                                ApiResult.Failure(
                                    ApiError.Serialization(IllegalStateException("get_auth success but access_token is empty"))
                                )
                            } else {
                                // The session is stored before Success is emitted, so subscribers
                                // already see the token in the header store.
                                commitAuthSession(data)
                                ApiResult.Success(data)
                            }
                        }
                    }

                    is ApiResult.Failure -> r
                }
            }

    fun commitAuthSession(data: GetAuthDataBean) {
        // Trims whitespace, so " abc " becomes "abc". A null token becomes empty and fails the
        // require with an IllegalArgumentException.
        val t = data.accessToken?.trim().orEmpty()
        require(t.isNotEmpty()) { "access_token empty" }
        apiHeaderStore.setAccessToken(t)
        tokenStore.setToken(t)
        AppContext.getInstance().spHelper.setForeverValue("APP_ACCESS_TOKEN", t)
    }
}
