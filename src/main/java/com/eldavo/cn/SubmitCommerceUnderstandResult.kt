/*
 * Submits the commerce understanding-video request. It reads the current ratio, resolution and
 * duration from their holders and forwards them to BusinessSubmitFlows together with the final
 * prompt and the image.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.UnderstandVideoDataBean

/**
 * cachedUrl may be null and is forwarded as cachedPublicImageUrl next to the local frame uri. The
 * flow's ApiResult is returned as is.
 */
internal suspend fun submitCommerceUnderstandResult(
    context: Context,
    finalPrompt: String,
    cachedUrl: String?,
    uri: Uri,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    durationSec: MutableIntState,
): ApiResult<UnderstandVideoDataBean> =
    BusinessSubmitFlows.submitCommerceUnderstandingVideo(
        context = context,
        understandPrompt = finalPrompt,
        ratio = ratio.value,
        resolution = resolution.value,
        durationSec = durationSec.intValue,
        cachedPublicImageUrl = cachedUrl,
        localFrameUri = uri,
    )
