/*
 * Submits an action-imitation job. It uploads the image and then the video through presigned URLs,
 * runs a quota check with type "viral", and submits both public URLs as a video-generation task.
 * Each step yields an ApiResult, and the first Failure is returned unchanged, so later steps never
 * run.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.GenerateVideoTaskDataBean
import com.eldavo.cn.network.bean.GenerateVideoTaskRequestBean
import kotlinx.coroutines.rx3.awaitFirst

/**
 * 动作仿写：先上传图片、再上传视频，各自拿到公共 URL，然后 `check-num` 的 `type` 是 `viral`，`count` 固定是 `1`。
 * 最后走 `generateVideoTask` 提交，任一步失败直接返回该失败结果。
 */
suspend fun submitActionImitation(
    context: Context,
    imageUri: Uri,
    videoUri: Uri
): ApiResult<BaseResponseBean<GenerateVideoTaskDataBean>> {
    val presignedRepo = AppContainer.presignedUrlRepository
    val submitRepo = AppContainer.generateVideoSubmitRepository
    // The "image" and "video" arguments set the media kind for each presigned upload. The video
    // upload starts only after the image upload has succeeded.
    val imageUrl = when (val imageUp = PresignedUploadHelper.uploadUriToPublicUrl(context, presignedRepo, imageUri, "image")) {
        is ApiResult.Failure -> return imageUp
        is ApiResult.Success -> imageUp.value
    }
    val videoUrl = when (val videoUp = PresignedUploadHelper.uploadUriToPublicUrl(context, presignedRepo, videoUri, "video")) {
        is ApiResult.Failure -> return videoUp
        is ApiResult.Success -> videoUp.value
    }
    // The quota check runs after both uploads, so a rejected check still leaves both files
    // uploaded.
    val check = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(type = "viral", count = "1")
    )
    if (check is ApiResult.Failure) {
        return check
    }
    // The image goes as a one-element list beside the video URL. awaitFirst suspends until the
    // repository's Rx stream emits its first result.
    return submitRepo.submit(
        GenerateVideoTaskRequestBean(
            listOf(imageUrl),
            videoUrl
        )
    ).awaitFirst()
}
