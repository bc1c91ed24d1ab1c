/*
 * Requests one fixed page of video prompts, set by the page and page-size constants, and suspends
 * until the repository emits its first ApiResult.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.PagedRequestBean
import com.eldavo.cn.network.bean.VideoPromptListDataBean
import kotlinx.coroutines.rx3.awaitFirst

suspend fun fetchVideoPromptList(): ApiResult<VideoPromptListDataBean> {
    return AppContainer.videoPromptListRepository.list(PagedRequestBean(VIDEO_PROMPT_LIST_PAGE, VIDEO_PROMPT_LIST_PAGE_SIZE)).awaitFirst()
}
