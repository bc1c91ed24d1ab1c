/*
 * Stamps every outgoing request with fixed User-Agent and Accept-Language values plus a freshly
 * generated request ID.
 */
package com.eldavo.cn.network.interceptors

import java.util.UUID

import okhttp3.Interceptor
import okhttp3.Response

class CommonHeadersInterceptor(
    private val userAgent: String = "MiaoChuangNative/1.0",
    private val acceptLanguage: String = "zh-CN"
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Each pass through intercept creates its own UUID, so no two calls share an ID.
        val requestId = UUID.randomUUID().toString()
        // header() overwrites any same-named header the caller already set.
        val newReq = chain.request().newBuilder()
            .header("User-Agent", userAgent)
            .header("Accept-Language", acceptLanguage)
            .header("X-Request-Id", requestId)
            .build()
        return chain.proceed(newReq)
    }
}
