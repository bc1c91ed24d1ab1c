/*
 * Adds a bearer Authorization header from the supplied token lambda, which is read again on every
 * request.
 */
package com.eldavo.cn.network.interceptors

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class AuthInterceptor(private val tokenProvider: () -> String?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val req: Request = chain.request()
        val token = tokenProvider()
        // A null, empty or whitespace-only token sends the request unchanged, and header()
        // replaces any Authorization value already set.
        val newReq = if (!token.isNullOrBlank()) req.newBuilder()
            .header("Authorization", "Bearer $token")
            .build() else req
        return chain.proceed(newReq)
    }
}
