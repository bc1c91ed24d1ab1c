/*
 * Turns shared text into a list of video URLs by trimming the text, sending it to the repository
 * and cleaning the URL list it returns. Empty input, a repository failure and a result with no
 * usable URL all come back as Failure, so a Success always holds at least one URL.
 */
package com.eldavo.cn.data

import android.util.Log

import com.eldavo.cn.R
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.VideoPromptGetTiktokVideoUrlRequestBean

import kotlinx.coroutines.rx3.awaitFirst

internal suspend fun fetchTiktokVideoUrls(shareText: String): ApiResult<List<String>> {
    val t = shareText.trim()
    // Input made only of whitespace is rejected here, before any network call.
    if (t.isEmpty()) {
        return ApiResult.Failure(
            ApiError.Unknown(IllegalArgumentException(BusinessSubmitFlows.appString(R.string.video_prompt_need_input))),
        )
    }
    Log.d("VideoPromptSubmit", "getTiktokVideoUrls start shareTextLen=${t.length}")
    return when (
        val result = AppContainer.videoPromptGetTiktokVideoUrlRepository
            .getVideoUrl(VideoPromptGetTiktokVideoUrlRequestBean(shareText = t))
            .awaitFirst()
    ) {
        is ApiResult.Failure -> {
            // The repository failure is passed through unchanged after it is logged.
            Log.w("VideoPromptSubmit", "getTiktokVideoUrls failed message=${result.error.message}")
            result
        }
        is ApiResult.Success -> {
            // A null list counts as empty, and each entry is trimmed and dropped if blank, so [" a
            // ", "  "] becomes ["a"].
            val urls = result.value.videoUrl
                .orEmpty()
                .map { it.trim() }
                .filter { it.isNotEmpty() }
            // A success with no usable URL is reported as a serialization failure, so callers
            // never get an empty Success list.
            if (urls.isEmpty()) {
                Log.w("VideoPromptSubmit", "getTiktokVideoUrls success but video_url is empty")
                ApiResult.Failure(
                    ApiError.Serialization(
                        IllegalStateException("videoPrompt/getTiktokVideoUrl success but video_url is empty"),
                    ),
                )
            } else {
                Log.d("VideoPromptSubmit", "getTiktokVideoUrls success count=${urls.size} firstUrl=${urls.first()}")
                ApiResult.Success(urls)
            }
        }
    }
}
