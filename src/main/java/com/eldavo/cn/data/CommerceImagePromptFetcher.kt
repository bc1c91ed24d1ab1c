/*
 * Obtains a generation prompt for a reference frame by running a quota check sized by duration and
 * resolution, uploading the frame to a public URL, sending that URL for image understanding and,
 * when no prompt comes back directly, polling a detail endpoint by task uuid. Any Failure from
 * these steps ends the flow at once and is returned to the caller. Every success result carries
 * the uploaded image URL, so the caller can reuse it. Polling ends with GENERATED when a prompt
 * appears, with a Failure when the detail reports failure or finishes without a prompt, and
 * otherwise with an empty-prompt POLL_LIMIT_REACHED success.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import android.util.Log

import com.eldavo.cn.R
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.ImageUnderstandImageDetailRequestBean
import com.eldavo.cn.network.bean.UnderstandImageRequestBean
import com.eldavo.cn.network.bean.effectiveTaskUuid
import com.eldavo.cn.network.bean.isUnderstandDetailFailed
import com.eldavo.cn.network.bean.isUnderstandDetailTerminalSuccess
import com.eldavo.cn.network.bean.promptFromImageDetailResponse
import com.eldavo.cn.network.bean.promptFromUnderstandResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.rx3.awaitFirst

/**
 * hot 积分校验 → 上传参考图 → 图片理解获取提示词（必要时轮询详情）。
 */
internal suspend fun CoroutineScope.fetchCommerceImagePrompt(
    durationSec: Int,
    resolution: String,
    context: Context,
    frameImageUri: Uri,
): ApiResult<BusinessSubmitFlows.CommerceImageUnderstandResult> {
    val presignedRepo = AppContainer.presignedUrlRepository
    // The quota check runs before the upload, so a rejected check uploads nothing. The count is
    // fixed at one and the duration is sent as text, so 15 seconds becomes "15".
    val checkResult = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean("hot", count = "1", second = durationSec.toString(), resolution = resolution),
    )
    if (checkResult is ApiResult.Failure) {
        return checkResult
    }
    // The upload error is wrapped in a new Failure so that it fits this function's result type.
    val imageUrl: String = when (
        val uploadResult = PresignedUploadHelper.uploadUriToPublicUrl(context, presignedRepo, frameImageUri, uploadType = "image")
    ) {
        is ApiResult.Failure -> return ApiResult.Failure(uploadResult.error)
        is ApiResult.Success -> uploadResult.value
    }
    // awaitFirst suspends until the Rx stream emits its first result.
    val body = when (
        val understandResult = AppContainer.imageUnderstandRepository
            .understand(UnderstandImageRequestBean(imageUrl = imageUrl, second = durationSec))
            .awaitFirst()
    ) {
        is ApiResult.Failure -> return ApiResult.Failure(understandResult.error)
        is ApiResult.Success -> understandResult.value
    }
    // When the first response already holds a prompt, polling is skipped entirely.
    val directPrompt = body.promptFromUnderstandResponse()
    if (directPrompt != null) {
        return ApiResult.Success(
            BusinessSubmitFlows.CommerceImageUnderstandResult(
                publicImageUrl = imageUrl,
                prompt = directPrompt,
                status = BusinessSubmitFlows.CommerceImageUnderstandStatus.GENERATED,
            )
        )
    }
    // Without a task uuid there is nothing to poll, so the flow stops with a serialization error.
    val taskUuid = body.effectiveTaskUuid()
        ?: return ApiResult.Failure(
            ApiError.Serialization(IllegalStateException(BusinessSubmitFlows.appString(R.string.error_prompt_task_uuid_missing))),
        )
    val detailRepo = AppContainer.imageUnderstandImageDetailRepository
    val detailRequest = ImageUnderstandImageDetailRequestBean(uuid = taskUuid)
    // Each attempt sends one detail request and then waits COMMERCE_UNDERSTAND_POLL_MS, so the
    // longest wait is roughly the attempt count times that delay.
    for (attempt in 0 until BusinessSubmitFlows.AI_TASK_POLL_MAX_ATTEMPTS) {
        // If the scope has been cancelled, this throws CancellationException and stops the polling
        // between attempts.
        ensureActive()
        when (val detailResult = detailRepo.detail(detailRequest).awaitFirst()) {
            is ApiResult.Success -> {
                val detailBody = detailResult.value
                // orEmpty turns a null prompt into an empty string, so null and empty are both
                // treated as not ready yet.
                val prompt = detailBody.promptFromImageDetailResponse().orEmpty()
                if (prompt.isNotEmpty()) {
                    return ApiResult.Success(
                        BusinessSubmitFlows.CommerceImageUnderstandResult(
                            publicImageUrl = imageUrl,
                            prompt = prompt,
                            status = BusinessSubmitFlows.CommerceImageUnderstandStatus.GENERATED,
                        )
                    )
                }
                if (detailBody.isUnderstandDetailFailed()) {
                    // errMsg is trimmed and falls back to localized text when it is null or empty.
                    // It is only logged, and the caller receives the generic retry message.
                    val failText = detailBody.errMsg?.trim()?.ifEmpty {
                        BusinessSubmitFlows.appString(R.string.error_image_understand_failed)
                    } ?: BusinessSubmitFlows.appString(R.string.error_image_understand_failed)
                    Log.w("CommerceImagePrompt", "detail poll failed: $failText")
                    return ApiResult.Failure(
                        ApiError.Unknown(IllegalStateException(BusinessSubmitFlows.appString(R.string.error_generate_failed_retry))),
                    )
                }
                // A finished task without a prompt also ends as a Failure instead of being polled
                // again.
                if (detailBody.isUnderstandDetailTerminalSuccess()) {
                    val done = detailBody.errMsg?.trim()?.ifEmpty {
                        BusinessSubmitFlows.appString(R.string.error_prompt_missing_after_success)
                    } ?: BusinessSubmitFlows.appString(R.string.error_prompt_missing_after_success)
                    Log.w("CommerceImagePrompt", "detail poll terminal without prompt: $done")
                    return ApiResult.Failure(
                        ApiError.Unknown(IllegalStateException(BusinessSubmitFlows.appString(R.string.error_generate_failed_retry))),
                    )
                }
            }
            is ApiResult.Failure -> {
                // Stops polling and falls through to the poll-limit result
                if (BusinessSubmitFlows.shouldAbortUnderstandDetailPolling(detailResult.error)) {
                    break
                }
            }
        }
        // This line is reached after a non-final detail response or after a failure that does not
        // abort polling, and both are retried after the delay.
        delay(BusinessSubmitFlows.COMMERCE_UNDERSTAND_POLL_MS)
    }
    Log.w("CommerceImagePrompt", "detail poll timeout after 36 attempts for image prompt")
    // Running out of attempts is not treated as an error. The empty prompt and the
    // POLL_LIMIT_REACHED status let the caller tell this case apart from a generated prompt.
    return ApiResult.Success(
        BusinessSubmitFlows.CommerceImageUnderstandResult(
            publicImageUrl = imageUrl,
            prompt = "",
            status = BusinessSubmitFlows.CommerceImageUnderstandStatus.POLL_LIMIT_REACHED,
        )
    )
}
