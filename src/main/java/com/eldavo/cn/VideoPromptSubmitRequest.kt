package com.eldavo.cn

import android.content.Context
import android.net.Uri
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult

/**
 * Both values are read once at call time. The picked local video, which may be null, is
 * passed only as the fallback source.
 */
suspend fun videoPromptSubmitRequest(
    context: Context,
    pickedVideoUri: Uri?,
    videoLink: String,
    resolvedVideoUrl: String?,
): ApiResult<BusinessSubmitFlows.VideoPromptSubmitResult> =
        BusinessSubmitFlows.submitVideoPrompt(
            context = context,
            videoLink = videoLink,
            resolvedVideoUrl = resolvedVideoUrl,
            localVideoUri = pickedVideoUri,
        )
