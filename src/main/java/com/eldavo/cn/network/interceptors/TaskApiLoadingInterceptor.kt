/*
 * Wraps qualifying API calls in begin/end notifications to TaskApiLoadingHub so a loading
 * indicator can follow in-flight requests. Only paths under /api/v1/ are tracked, minus the listed
 * polling endpoints, and a request carrying X-Skip-Loading set to 1 bypasses tracking entirely.
 */
package com.eldavo.cn.network.interceptors

import com.eldavo.cn.network.TaskApiLoadingHub

import okhttp3.Interceptor
import okhttp3.Response

class TaskApiLoadingInterceptor : Interceptor {
    // Polling endpoints that must not trigger the loading indicator
    private val pollingPaths = setOf(
        "/api/v1/ai/flow/imageUnderstandImageDetail",
        "/api/v1/ai/flow/imageUnderstandVideoDetail",
        "/api/v1/ai/image_generation/detail",
        "/api/v1/ai/videoPrompt/detail",
        "/api/v1/action_imitation/result",
        "/api/v1/ai/replica/detail",
        "/api/v1/ai/flow/detail",
        "/api/v1/volc_ai/flatlay/detail",
        "/api/v1/volc_ai/ecommerce/detail"
    )

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val path = request.url.encodedPath
        // Only the exact value 1 opts out, and any other value is still tracked.
        val skipLoading = request.header(HEADER_SKIP_LOADING) == "1"
        if (skipLoading) {
            return chain.proceed(request)
        }
        if (!shouldTrack(path)) {
            return chain.proceed(request)
        }
        // endRequest sits in finally so that a thrown exception still balances each beginRequest.
        TaskApiLoadingHub.beginRequest()
        try {
            return chain.proceed(request)
        } finally {
            TaskApiLoadingHub.endRequest()
        }
    }

    private fun shouldTrack(path: String): Boolean {
        if (!path.startsWith("/api/v1/")) return false
        // The match is exact on the encoded path, so a trailing slash or an extra path segment
        // would be tracked.
        if (pollingPaths.contains(path)) return false
        return true
    }

    companion object {
        const val HEADER_SKIP_LOADING = "X-Skip-Loading"
    }
}
