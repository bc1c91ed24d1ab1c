package com.eldavo.cn.network

/**
 * 网络层统一错误类型。
 */
sealed class ApiError(open val message: String? = null, open val cause: Throwable? = null) {

    /** HTTP 错误 */
    data class Http(val code: Int, val body: String? = null) : ApiError("HTTP $code")

    /** 网络异常 */
    data class Network(override val cause: Throwable? = null) : ApiError("网络异常", cause)

    /** 超时 */
    data class Timeout(override val cause: Throwable? = null) : ApiError("请求超时", cause)

    /** 服务端业务错误；消息为空白时使用业务码的默认文案 */
    data class Business(val code: Int, val serverMessage: String? = null) :
        ApiError(serverMessage?.takeIf { it.isNotBlank() } ?: ApiStatusCode.defaultMessage(code)) {
        /**
         * 是否为鉴权类业务码。
         */
        val isAuthError: Boolean get() = ApiStatusCode.isAuthCode(code)
    }

    /** 反序列化失败 */
    data class Serialization(override val cause: Throwable? = null) : ApiError("数据解析失败", cause)

    /** 未知错误 */
    data class Unknown(override val cause: Throwable? = null) : ApiError("未知错误", cause)
}
