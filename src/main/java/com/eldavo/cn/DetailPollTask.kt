package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ImageGenerationDetailResult
import kotlinx.coroutines.rx3.awaitFirst

/**
 * Suspends until the stream's first emission; awaitFirst throws if it completes empty.
 */
internal suspend fun pollDetail(
    groupId: String
): ApiResult<ImageGenerationDetailResult> =
    AppContainer.imageGenerationDetailRepository.detail(groupId).awaitFirst()
