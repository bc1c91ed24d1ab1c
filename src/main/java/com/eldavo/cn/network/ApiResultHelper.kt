/*
 * Runs a suspend request block on a given dispatcher (IO by default), can apply a global rule to
 * failures, then reports the outcome on Main through success or failure callbacks. getHttpResult
 * chains subscribeOnIoExecute and deliver. The global rule acts only on business errors whose code
 * UIUtils.isNoLogin accepts: it clears the stored user info and emits on AuthEventBus. The
 * returned Result tells the caller which callback ran.
 */
package com.eldavo.cn.network

import com.eldavo.cn.AppContext
import com.eldavo.cn.Utils.UIUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * HTTP 结果切面：在指定调度器（默认 IO）内完成请求与全局处理，再在 Main 回调 UI。
 *
 * 典型用法：
 * ```
 * ApiResultHelper.getHttpResult(
 *     block = { /* 发起请求，返回 ApiResult */ },
 *     onSuccess = { /* 处理数据 */ },
 *     onFailure = { /* 处理错误 */ },
 * )
 * ```
 * 全局处理：业务错误码属于未登录时，清空本地用户信息并通过 [AuthEventBus] 通知。
 */
object ApiResultHelper {

    /**
     * 仅执行请求并应用可选全局信封规则；不负责解析数据或 toast。
     */
    suspend fun <T> subscribeOnIoExecute(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        applyGlobalEnvelope: Boolean = true,
        block: suspend () -> ApiResult<T>,
    ): ApiResult<T> = withContext(dispatcher) {
        // The block runs inside withContext, so it and the global handling both run on the chosen
        // dispatcher rather than the caller's.
        val result = block()
        if (applyGlobalEnvelope) {
            performGlobalEnvelopeHandling(result)
        }
        result
    }

    /**
     * 完成 [subscribeOnIoExecute] 后在 Main 上回调成功或失败。
     *
     * @return [Result.isSuccess] 为真表示已调 [onSuccess]；为假表示已调 [onFailure]（`Result.failure` 携带原因）。
     */
    suspend fun <T> getHttpResult(
        dispatcher: CoroutineDispatcher = Dispatchers.IO,
        applyGlobalEnvelope: Boolean = true,
        failureHint: String = "请求失败",
        block: suspend () -> ApiResult<T>,
        onSuccess: (T) -> Unit,
        onFailure: (Throwable) -> Unit = {},
    ): Result<Unit> {
        val result = subscribeOnIoExecute(dispatcher, applyGlobalEnvelope, block)
        // The global rule already ran in subscribeOnIoExecute when it was enabled, so false here
        // stops the user info from being cleared and the auth event from being emitted a second
        // time.
        return deliver(result, applyGlobalEnvelope = false, failureHint, onSuccess, onFailure)
    }

    /**
     * 已拿到 [ApiResult] 时切回 Main 回调成功或失败。
     *
     * @return 见 [getHttpResult]。
     */
    suspend fun <T> deliver(
        result: ApiResult<T>,
        applyGlobalEnvelope: Boolean = true,
        failureHint: String = "请求失败",
        onSuccess: (T) -> Unit,
        onFailure: (Throwable) -> Unit = {},
    ): Result<Unit> {
        // When deliver is called directly, this handling runs on the caller's dispatcher before
        // the switch to Main.
        if (applyGlobalEnvelope) {
            performGlobalEnvelopeHandling(result)
        }
        return when (result) {
            is ApiResult.Failure -> {
                // A null error message falls back to failureHint, so the Throwable given to
                // onFailure and the one in Result.failure always carry text.
                val t = Exception(result.error.message ?: failureHint)
                withContext(Dispatchers.Main) { onFailure(t) }
                Result.failure(t)
            }
            is ApiResult.Success -> {
                withContext(Dispatchers.Main) { onSuccess(result.value) }
                Result.success(Unit)
            }
        }
    }

    private fun performGlobalEnvelopeHandling(result: ApiResult<*>) {
        when (result) {
            is ApiResult.Failure -> applyGlobalFailureHandling(result.error)
            is ApiResult.Success -> Unit
        }
    }

    /** 未登录：清空本地用户信息并广播鉴权事件。 */
    private fun applyGlobalFailureHandling(error: ApiError) {
        // Other ApiError kinds, and business codes that isNoLogin rejects, never touch the stored
        // login state.
        if (error is ApiError.Business && UIUtils.isNoLogin(error.code)) {
            AppContext.getInstance().getSPHelper().setUserInfoBean(null)
            AuthEventBus.emit()
        }
    }
}
