/*
 * Runs logout through wrapSafeApiCall and maps the outcome to a Kotlin Result. Only a success code
 * clears the stored token and the session headers, so a failed logout leaves the local session in
 * place.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

class LogoutRepository(
    private val remote: LogoutRemoteDataSource,
    private val tokenStore: TokenStore,
    private val apiHeaderStore: ApiHeaderStore,
) {
    /** 成功后本地清除令牌与接口头。 */
    fun logout(): Observable<Result<Unit>> =
        remote.logout()
            .wrapSafeApiCall()
            .map { result ->
                when (result) {
                    is ApiResult.Failure ->
                        Result.failure(IllegalStateException(result.error.message ?: "网络异常"))
                    is ApiResult.Success -> {
                        val body = result.value
                        // The code is compared without a null default, so a missing code fails the
                        // logout with body.msg or the fixed fallback message.
                        if (body.code == ApiStatusCode.SUCCESS) {
                            // These side effects run inside map, once for each successful
                            // emission.
                            tokenStore.setToken(null)
                            apiHeaderStore.clearSessionHeaders()
                            Result.success(Unit)
                        } else {
                            Result.failure(IllegalStateException(body.msg ?: "退出登录失败"))
                        }
                    }
                }
            }
}
