/*
 * Suspends until the detail repository's reactive stream for the given uuid emits its first
 * ApiResult, then returns it.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.VideoPromptDetailDataBean
import kotlinx.coroutines.rx3.awaitFirst

suspend fun fetchVideoPromptDetail(targetUuid: String): ApiResult<VideoPromptDetailDataBean> {
    return AppContainer.videoPromptDetailRepository.detail(targetUuid).awaitFirst()
}
