package com.eldavo.cn.network

/** The health check's answer, e.g. {"status":"ok"}. */
data class HealthResponse(
    val status: String? = null,
) {
    val ok: Boolean get() = status.equals("ok", ignoreCase = true)
}
