/*
 * Submits a batch of flatlay images as one group. It rejects an empty selection, checks quota once
 * for the whole batch, fetches one group id, then uploads and submits each image in turn under
 * that id. The first Failure from any step is returned unchanged, so the caller gets a Success
 * only when every image was submitted. Results are collected in the same order as the input URIs.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri

import com.eldavo.cn.R
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.FlatlayGroupIdRequestBean
import com.eldavo.cn.network.bean.FlatlaySubmitDataBean
import com.eldavo.cn.network.bean.FlatlaySubmitRequestBean

import kotlinx.coroutines.rx3.awaitFirst

internal suspend fun submitFlatlayBatchBody(
    imageUris: List<Uri>,
    resolution: String,
    context: Context,
    ratio: String,
    backgroundColorHex: String,
): ApiResult<List<FlatlaySubmitDataBean>> {
    // An empty list fails before any network call, so no quota check or group id request is made
    // for it.
    if (imageUris.isEmpty()) {
        return ApiResult.Failure(
            ApiError.Unknown(
                IllegalArgumentException(BusinessSubmitFlows.appString(R.string.error_select_image_first)),
            ),
        )
    }
    // Quota is checked once for the whole batch by image count, e.g. three images send quantity
    // "3".
    val checkNumResult = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            type = "flatten",
            quantity = imageUris.size.toString(),
            resolution = resolution,
        ),
    )
    if (checkNumResult is ApiResult.Failure) {
        return checkNumResult
    }

    // The group id is fetched once, and every per-image submit request below reuses it.
    val groupResult = AppContainer.flatlayGroupIdRepository.groupId(FlatlayGroupIdRequestBean()).awaitFirst()
    if (groupResult is ApiResult.Failure) {
        return groupResult
    }
    // A null or whitespace-only id trims to an empty string, which is then treated as a failure.
    val groupId =
        (groupResult as ApiResult.Success).value.groupId?.trim().orEmpty()
    if (groupId.isEmpty()) {
        return ApiResult.Failure(
            ApiError.Serialization(
                IllegalStateException(BusinessSubmitFlows.appString(R.string.error_group_id_empty)),
            ),
        )
    }

    val presigned = AppContainer.presignedUrlRepository
    val submitRepo = AppContainer.flatlaySubmitRepository
    val out = ArrayList<FlatlaySubmitDataBean>()
    // Images are handled one at a time. If image two of three fails, the result for image one is
    // dropped and only the Failure is returned. Nothing here undoes the earlier submit.
    for (uri in imageUris) {
        val uploadResult = PresignedUploadHelper.uploadUriToPublicUrl(
            context = context,
            presignedRepo = presigned,
            uri = uri,
            uploadType = "image",
        )
        if (uploadResult is ApiResult.Failure) {
            return uploadResult
        }
        val imageUrl = (uploadResult as ApiResult.Success).value
        // Each request carries only this image's public URL, so one submit is made per image.
        val submitResult = submitRepo.submit(
            FlatlaySubmitRequestBean(
                imageUrls = imageUrl,
                ratio = ratio,
                resolution = resolution,
                backgroundColor = backgroundColorHex,
                groupId = groupId,
            ),
        ).awaitFirst()
        when (submitResult) {
            is ApiResult.Success -> out.add(submitResult.value)
            is ApiResult.Failure -> return submitResult
        }
    }
    return ApiResult.Success(out)
}
