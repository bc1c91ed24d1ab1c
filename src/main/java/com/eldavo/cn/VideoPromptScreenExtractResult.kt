package com.eldavo.cn

import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.data.fetchTiktokVideoUrls
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The link is read once, so edits made during the request do not change it.
 */
suspend fun videoPromptScreenExtractResult(videoLink: String): ApiResult<List<String>> =
    // The text must hold a link; the server then resolves the share text to the video's URLs.
    when (val links = BusinessSubmitFlows.findShareTextLinks(videoLink)) {
        is ApiResult.Failure -> links
        is ApiResult.Success -> withContext(Dispatchers.IO) { fetchTiktokVideoUrls(videoLink) }
    }
