/*
 * Fills a fixed set of API headers from TokenStore and ApiHeaderStore, but only where the request
 * lacks a non-blank value. Every header is resolved by ensureHeader against the original request,
 * then the non-null results are written onto one builder before proceeding. Store values are read
 * fresh on each call.
 */
package com.eldavo.cn.network.interceptors

import com.eldavo.cn.data.ApiHeaderStore
import com.eldavo.cn.data.TokenStore

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class UnifiedApiHeadersInterceptor(
    private val tokenStore: TokenStore,
    private val headerStore: ApiHeaderStore
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // For example, if the caller already set token, ensureHeader returns null and the caller's
        // value stays. A blank stored value also yields null, leaving the header as it was.
        val token = ensureHeader(request, "token", tokenStore.token.value)
        val accessToken = ensureHeader(request, "access-token", headerStore.accessToken.value)
        val channel = ensureHeader(request, "channel", headerStore.channel.value)
        val version = ensureHeader(request, "version", headerStore.version.value)
        val device = ensureHeader(request, "device", headerStore.device.value)
        val isAdmin = ensureHeader(request, "isadmin", headerStore.isAdmin.value)
        val deviceToken = ensureHeader(request, "device-token", headerStore.deviceToken.value)
        val merged = request.newBuilder()
        if (token != null) merged.header("token", token)
        if (accessToken != null) merged.header("access-token", accessToken)
        if (channel != null) merged.header("channel", channel)
        if (version != null) merged.header("version", version)
        if (device != null) merged.header("device", device)
        if (isAdmin != null) merged.header("isadmin", isAdmin)
        if (deviceToken != null) merged.header("device-token", deviceToken)
        return chain.proceed(merged.build())
    }

    // Returns the stored value only when the request lacks a non-blank header of that name
    private fun ensureHeader(request: Request, name: String, value: String?): String? {
        val existing = request.header(name)
        // A blank existing header counts as missing and is replaced by the stored value.
        if (existing != null && existing.isNotBlank()) return null
        return value?.takeIf { it.isNotBlank() }
    }
}
