/*
 * Submits a commerce video-understanding request. It checks quota for type "hot" using the
 * duration and resolution, moderates the prompt, resolves a public frame-image URL and then
 * submits. Both checks run before any upload, so a rejected quota or prompt uploads nothing.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.UnderstandVideoDataBean
import com.eldavo.cn.network.bean.UnderstandVideoRequestBean
import kotlinx.coroutines.rx3.awaitFirst

/**
 * 带货视频理解提交：先做次数校验与提示词审核，
 * 有缓存的公共图片 URL 就直接用，否则上传本地帧拿到 URL，再提交请求。
 */
suspend fun submitCommerceUnderstandingVideo(
    durationSec: Int,
    resolution: String,
    understandPrompt: String,
    cachedPublicImageUrl: String?,
    context: Context,
    localFrameUri: Uri,
    ratio: String
): ApiResult<UnderstandVideoDataBean> {
    val check = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            type = "hot",
            count = "1",
            second = durationSec.toString(),
            resolution = resolution
        )
    )
    if (check is ApiResult.Failure) return check

    val modUnderstand = BusinessSubmitFlows.moderateTextIfNeeded("CommerceVideoSubmit", understandPrompt)
    if (modUnderstand is ApiResult.Failure) return modUnderstand

    // A cached URL is trimmed and used only if it is not empty; a blank value such as "  " falls
    // through to uploading localFrameUri. A failed upload leaves the whole function through the
    // return inside run.
    val imageUrl = cachedPublicImageUrl?.trim()?.takeIf { it.isNotEmpty() } ?: run {
        val presignedRepo = AppContainer.presignedUrlRepository
        when (val u = PresignedUploadHelper.uploadUriToPublicUrl(context, presignedRepo, localFrameUri, "image")) {
            is ApiResult.Failure -> return u
            is ApiResult.Success -> u.value
        }
    }

    // durationSec feeds both the quota check and this request, so both see the same length. The
    // prompt sent here is the same text that passed moderation.
    return AppContainer.understandVideoRepository.submit(
        UnderstandVideoRequestBean(
            imageUrl,
            ratio,
            resolution,
            understandPrompt,
            0,
            durationSec
        )
    ).awaitFirst()
}
