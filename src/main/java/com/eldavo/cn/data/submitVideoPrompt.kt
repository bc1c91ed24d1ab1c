/*
 * Starts a video prompt-inference job. After a quota check, it picks one video URL and submits it
 * to the video prompt repository. The chosen URL and the server response are then wrapped in a
 * VideoPromptSubmitResult. The URL comes from the first usable source in a fixed order: a
 * non-blank resolved URL, then the trimmed shared link, then an upload of the local video, and
 * with none of these a Failure is returned. Each step logs under one tag, and any Failure is
 * returned as is.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import android.util.Log

import com.eldavo.cn.R
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.VideoPromptSubmitRequestBean

import kotlinx.coroutines.rx3.awaitFirst

private const val TAG = "VideoPromptSubmit"

suspend fun submitVideoPrompt(
    videoLink: String,
    resolvedVideoUrl: String?,
    localVideoUri: Uri?,
    context: Context,
): ApiResult<BusinessSubmitFlows.VideoPromptSubmitResult> {
    val videoUrl = videoLink.trim()
    // Logs only the link length and presence flags, not the link or the URLs.
    Log.d(
        TAG,
        "submitVideoPrompt start shareTextLen=${videoUrl.length} hasResolvedUrl=${!resolvedVideoUrl.isNullOrBlank()} hasLocalVideo=${localVideoUri != null}",
    )
    val checkNum = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            type = "video_inference_prompt_words",
            quantity = "1",
        )
    )
    if (checkNum is ApiResult.Failure) {
        Log.w(TAG, "submitVideoPrompt checkNum failed message=${checkNum.error.message}")
        return checkNum
    }
    // Branch order sets priority. For example, a shared link together with a non-blank
    // resolvedVideoUrl uses the resolved URL, and the local Uri is uploaded only when both strings
    // are blank or empty.
    val finalVideoUrl = when {
        !resolvedVideoUrl.isNullOrBlank() -> {
            Log.d(TAG, "submitVideoPrompt use resolved video url")
            resolvedVideoUrl.trim()
        }
        // videoUrl is already trimmed, so a link made only of spaces falls through to the local
        // video.
        videoUrl.isNotEmpty() -> {
            Log.d(TAG, "submitVideoPrompt use direct network video url")
            videoUrl
        }
        localVideoUri != null -> {
            Log.d(TAG, "submitVideoPrompt upload local video uri=$localVideoUri")
            val uploaded = PresignedUploadHelper.uploadUriToPublicUrl(
                context = context,
                presignedRepo = AppContainer.presignedUrlRepository,
                uri = localVideoUri,
                uploadType = "video",
            )
            when (uploaded) {
                is ApiResult.Failure -> return uploaded
                is ApiResult.Success -> uploaded.value
            }
        }
        else -> {
            // The error carries the localized video_prompt_need_input text inside an
            // IllegalArgumentException wrapped in ApiError.Unknown.
            return ApiResult.Failure(
                ApiError.Unknown(
                    IllegalArgumentException(BusinessSubmitFlows.appString(R.string.video_prompt_need_input)),
                )
            )
        }
    }
    Log.d(TAG, "submitVideoPrompt finalVideoUrl=$finalVideoUrl")
    val submitResult = AppContainer.videoPromptSubmitRepository.submit(
        VideoPromptSubmitRequestBean(finalVideoUrl),
    ).awaitFirst()
    return when (submitResult) {
        is ApiResult.Failure -> {
            Log.w(TAG, "submitVideoPrompt failed message=${submitResult.error.message}")
            submitResult
        }
        is ApiResult.Success -> {
            Log.d(
                TAG,
                "submitVideoPrompt success uuid=${submitResult.value.videoPromptUuid} proxyTaskId=${submitResult.value.proxyTaskId}",
            )
            // The result keeps finalVideoUrl, so callers see which source was actually submitted.
            ApiResult.Success(
                BusinessSubmitFlows.VideoPromptSubmitResult(
                    finalVideoUrl,
                    submitResult.value,
                )
            )
        }
    }
}
