/*
 * Turns failures of network calls into ApiResult values instead of exceptions, both for suspend
 * blocks and for RxJava 3 Observables. Exceptions map to ApiError by type in a fixed order.
 * SocketTimeoutException is checked before IOException because it is a subclass, so a timeout is
 * never reported as Network. The envelope variants run the plain wrapper first, then judge the
 * envelope's code and data. toApiError and the catch chain in safeApiCall repeat the same mapping,
 * so a change to one must be copied to the other.
 */
package com.eldavo.cn.network

import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Observable
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

/**
 * 把异常映射为 [ApiError]（超时、HTTP 错误码、序列化、网络，其余归为 [ApiError.Unknown]）。
 *
 * Gson 的 [JsonParseException] 单独映射到 [ApiError.Serialization]。
 */
fun Throwable.toApiError(): ApiError = when (this) {
    is SocketTimeoutException -> ApiError.Timeout(this)
    is HttpException -> ApiError.Http(code(), response()?.errorBody()?.string())
    is JsonParseException -> ApiError.Serialization(this)
    is IOException -> ApiError.Network(this)
    else -> ApiError.Unknown(this)
}

/**
 * 同 [safeApiCall]，但直接包装 Rx3 [Observable]。
 */
fun <T : Any> Observable<T>.wrapSafeApiCall(): Observable<ApiResult<T>> = this
    .map { ApiResult.Success(it) as ApiResult<T> }
    .onErrorResumeNext { e: Throwable ->
        Observable.just(ApiResult.Failure(e.toApiError()) as ApiResult<T>)
    }

/**
 * 同 [safeApiCallEnvelope]，但直接包装 Rx3 [Observable<ApiEnvelope<T>>]。
 */
fun <T> Observable<ApiEnvelope<T>>.wrapSafeApiCallEnvelope(
    successCode: Int = ApiStatusCode.SUCCESS,
): Observable<ApiResult<T>> = this.wrapSafeApiCall().map { result ->
    when (result) {
        is ApiResult.Failure -> result
        is ApiResult.Success -> {
            val env = result.value
            // A code mismatch wins even when data is present, e.g. code 500 with data still yields
            // Business(500, message).
            if (env.code != successCode) {
                ApiResult.Failure(ApiError.Business(env.code, env.message))
            } else {
                val data = env.data
                if (data == null) {
                    // A success code with null data has no exception behind it, so the cause is
                    // null.
                    ApiResult.Failure(ApiError.Serialization(null))
                } else {
                    // Success is rebuilt around the unwrapped data, dropping the envelope.
                    ApiResult.Success(data)
                }
            }
        }
    }
}

/**
 * 执行一个挂起的网络调用，把所有异常映射为 [ApiResult]，绝不抛出。
 *
 * 用法：
 * ```
 * val r = safeApiCall { api.submit(payload) }
 * when (r) {
 *   is ApiResult.Success -> ...
 *   is ApiResult.Failure -> ...
 * }
 * ```
 */
suspend inline fun <T> safeApiCall(block: suspend () -> T): ApiResult<T> = try {
    // The block runs inline, so every Throwable it raises falls into the catches below.
    ApiResult.Success(block())
} catch (e: SocketTimeoutException) {
    // This catch must stay above the IOException catch, or timeouts would become Network errors.
    ApiResult.Failure(ApiError.Timeout(e))
} catch (e: HttpException) {
    ApiResult.Failure(
        ApiError.Http(
            code = e.code(),
            body = e.response()?.errorBody()?.string(),
        )
    )
} catch (e: JsonParseException) {
    // JsonParseException is not an IOException, so it needs its own catch.
    ApiResult.Failure(ApiError.Serialization(e))
} catch (e: IOException) {
    ApiResult.Failure(ApiError.Network(e))
} catch (e: Throwable) {
    // Anything not matched above becomes Unknown, so this function itself never throws.
    ApiResult.Failure(ApiError.Unknown(e))
}

/**
 * 同 [safeApiCall]，但额外把 `ApiEnvelope(code != successCode)` 视为业务失败。
 *
 * code 不等于 successCode 时即便 HTTP 200 也算失败，
 * 由调用方决定怎么提示用户（直接读 `(error as? ApiError.Business)?.code`）。
 */
suspend inline fun <T> safeApiCallEnvelope(
    successCode: Int = ApiStatusCode.SUCCESS,
    block: suspend () -> ApiEnvelope<T>,
): ApiResult<T> = when (val r = safeApiCall(block)) {
    is ApiResult.Failure -> r
    is ApiResult.Success -> {
        val env = r.value
        if (env.code != successCode) {
            // Same rule as the Rx variant: a mismatched code becomes a Business failure regardless
            // of data.
            ApiResult.Failure(ApiError.Business(env.code, env.message))
        } else {
            val data = env.data
            if (data == null) {
                // code 成功却无 data，按 Serialization 处理
                ApiResult.Failure(ApiError.Serialization(null))
            } else {
                ApiResult.Success(data)
            }
        }
    }
}
