/*
 * Deletes a record by uuid through the container's repository and suspends until the repository's
 * stream emits its first result.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.rx3.awaitFirst

suspend fun videoPromptRecordsDeleteResult(targetUuid: String): ApiResult<String>  = AppContainer.videoPromptDeleteRepository.delete(targetUuid).awaitFirst()
