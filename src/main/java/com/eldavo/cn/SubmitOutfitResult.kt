/*
 * Reads the current template id, ratio, resolution and prompt from their state holders and passes
 * them to submitOutfitArk, returning its ApiResult unchanged.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ArkSubmitDataBean

internal suspend fun submitOutfitResult(
  context: Context,
  uri: Uri,
  selectedTemplateId: MutableIntState,
  ratio: MutableState<String>,
  resolution: MutableState<String>,
  prompt: MutableState<String>
): ApiResult<ArkSubmitDataBean> {
  // Values are read once per call; trim turns " red dress " into "red dress".
  return BusinessSubmitFlows.submitOutfitArk(context, selectedTemplateId.intValue, uri, ratio.value, resolution.value, prompt.value.trim())
}
