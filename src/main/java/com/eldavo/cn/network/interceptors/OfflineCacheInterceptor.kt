/*
 * When the device reports being offline, forces GET requests to be answered only from the HTTP
 * cache, accepting entries up to a week stale (604800 seconds by default).
 */
package com.eldavo.cn.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

class OfflineCacheInterceptor(
    private val isOnline: () -> Boolean,
    private val maxStaleSeconds: Int = 7 * 24 * 60 * 60
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        var req = chain.request()
        // isOnline is polled on every call, and non-GET requests pass through untouched.
        if (!isOnline() && req.method.equals("GET", ignoreCase = true)) {
            req = req.newBuilder()
                .header("Cache-Control", "public, only-if-cached, max-stale=$maxStaleSeconds")
                .build()
        }
        return chain.proceed(req)
    }
}
