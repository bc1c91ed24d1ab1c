/*
 * Submits the chosen person image and action video through BusinessSubmitFlows. It returns that
 * call's ApiResult, which wraps the generated video task response, unchanged.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.GenerateVideoTaskDataBean

internal suspend fun requestActionImitation(
    context: Context,
    image: Uri,
    video: Uri,
): ApiResult<BaseResponseBean<GenerateVideoTaskDataBean>> =
    BusinessSubmitFlows.submitActionImitation(context, image, video)
