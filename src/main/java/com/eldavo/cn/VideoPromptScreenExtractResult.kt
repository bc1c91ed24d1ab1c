package com.eldavo.cn

import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult

/**
 * The link is read once, so edits made during the request do not change it.
 */
suspend fun videoPromptScreenExtractResult(videoLink: String): ApiResult<List<String>> = BusinessSubmitFlows.getTiktokVideoUrls(videoLink)
