/*
 * Turns an ApiResult, or a suspend block that produces one, into success and failure callbacks by
 * handing every call to ApiResultHelper. The failure hint, envelope flag and callbacks are passed
 * through unchanged. The two variants without a failure parameter pass an empty onFailure lambda,
 * so their callers get no failure callback.
 */
package com.eldavo.cn.network

/**
 * 宽松成功回调：API 已成功时，在主线程执行。
 */
suspend fun <T> ApiResult<T>.dispatchSuccessOnMain(
    failureHint: String = "请求失败",
    applyGlobalEnvelope: Boolean = true,
    onSuccess: (T) -> Unit
): Result<Unit> {
    // The result is already computed here, so it goes to deliver directly rather than through a
    // block.
    return ApiResultHelper.deliver(
        result = this,
        applyGlobalEnvelope = applyGlobalEnvelope,
        failureHint = failureHint,
        onSuccess = onSuccess,
        onFailure = { }
    )
}

/**
 * 将挂起块执行结果在主线程回调（与 [ApiResultHelper.getHttpResult] 等价），便于协程代码少嵌套一层。
 */
suspend fun <T> runApiResultOnMain(
    failureHint: String = "请求失败",
    applyGlobalEnvelope: Boolean = true,
    block: suspend () -> ApiResult<T>,
    onSuccess: (T) -> Unit
): Result<Unit> {
    // block is handed over unrun, so getHttpResult decides when it executes.
    return ApiResultHelper.getHttpResult(
        applyGlobalEnvelope = applyGlobalEnvelope,
        failureHint = failureHint,
        block = block,
        onSuccess = onSuccess,
        onFailure = { }
    )
}

/**
 * 带失败回调的挂起版。
 */
suspend fun <T> runApiResultOnMainWithFailure(
    failureHint: String = "请求失败",
    applyGlobalEnvelope: Boolean = true,
    block: suspend () -> ApiResult<T>,
    onSuccess: (T) -> Unit,
    onFailure: (Throwable) -> Unit
): Result<Unit> {
    // Same delegation as runApiResultOnMain, except the caller's onFailure is forwarded instead of
    // a no-op.
    return ApiResultHelper.getHttpResult(
        applyGlobalEnvelope = applyGlobalEnvelope,
        failureHint = failureHint,
        block = block,
        onSuccess = onSuccess,
        onFailure = onFailure
    )
}
