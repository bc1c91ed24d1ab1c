package com.eldavo.cn

import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult

/**
 * The link is read once, so edits made during the request do not change it.
 */
suspend fun videoPromptScreenExtractResult(videoLink: MutableState<String>): ApiResult<List<String>> = BusinessSubmitFlows.getTiktokVideoUrls(videoLink.value)
