package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult

/**
 * Both state values are read once at call time. The picked local video, which may be null, is
 * passed only as the fallback source.
 */
suspend fun videoPromptSubmitRequest(
    context: Context,
    pickedVideoUri: Uri?,
    videoLink: MutableState<String>,
    resolvedVideoUrl: MutableState<String>,
): ApiResult<BusinessSubmitFlows.VideoPromptSubmitResult> =
        BusinessSubmitFlows.submitVideoPrompt(
            context = context,
            videoLink = videoLink.value,
            resolvedVideoUrl = resolvedVideoUrl.value,
            fallbackLocalVideoUri = pickedVideoUri,
        )
