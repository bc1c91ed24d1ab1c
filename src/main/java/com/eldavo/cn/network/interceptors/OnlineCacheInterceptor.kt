/*
 * Gives GET responses a short public max-age when the server sent no Cache-Control, so the HTTP
 * cache may reuse them.
 */
package com.eldavo.cn.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class OnlineCacheInterceptor(
    private val maxAgeSeconds: Int = 60
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val resp = chain.proceed(chain.request())
        // The method is checked only after the network call, and responses to non-GET requests are
        // returned as received.
        if (!chain.request().method.equals("GET", ignoreCase = true)) return resp
        // A server-supplied Cache-Control is kept as is, even a restrictive one.
        return if (resp.header("Cache-Control") == null) {
            resp.newBuilder()
                .header("Cache-Control", "public, max-age=$maxAgeSeconds")
                .build()
        } else resp
    }
}
