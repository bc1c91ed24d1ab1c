/*
 * Wraps BusinessSubmitFlows.fetchCommerceImagePrompt and reads the current value from the
 * resolution holder at call time.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableState

import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult

/**
 * Suspends until the flow finishes and returns its ApiResult unchanged, whether it succeeded or
 * failed.
 */
internal suspend fun fetchCommercePromptResult(
    context: Context,
    uri: Uri,
    sec: Int,
    resolution: MutableState<String>,
): ApiResult<BusinessSubmitFlows.CommerceImageUnderstandResult> =
    BusinessSubmitFlows.fetchCommerceImagePrompt(
        context = context,
        frameImageUri = uri,
        durationSec = sec,
        resolution = resolution.value,
    )
