/*
 * Sends one image-generation request. It first checks quota for the requested output quantity,
 * then runs text moderation, uploads at most one reference image, fetches a group id and submits.
 * The steps run in that order, and the first Failure is returned unchanged, so nothing is uploaded
 * when quota or moderation fails. On success, the group id, the uploaded URL list and the server
 * response are wrapped together in an ImageGenerationSubmitResult.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import android.util.Log

import com.eldavo.cn.R
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.ImageGenerationSubmitRequestBean

import kotlinx.coroutines.rx3.awaitFirst

internal suspend fun submitImageGenerationBody(
    imageUris: List<Uri>,
    ratio: String,
    resolution: String,
    quantity: Int,
    prompt: String,
    moderationText: String,
    context: Context,
): ApiResult<BusinessSubmitFlows.ImageGenerationSubmitResult> {
    // Only the prompt's length is logged, not its text.
    Log.d(
        "ImageGenerationSubmit",
        "submitImageGeneration start imageCount=${imageUris.size} ratio=$ratio resolution=$resolution quantity=$quantity promptLen=${prompt.length}",
    )
    val presignedRepo = AppContainer.presignedUrlRepository
    // Only the first URI is used, and any further images in the list are ignored.
    val firstUri = imageUris.firstOrNull()
    // Quota is counted by the requested output quantity, not by image count. For example, a
    // quantity of 4 sends "4" whether zero or one image is attached.
    val checkNumResult = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            type = "imageGeneration",
            quantity = quantity.toString(),
            resolution = resolution,
        ),
    )
    if (checkNumResult is ApiResult.Failure) {
        Log.w("ImageGenerationSubmit", "submitImageGeneration checkNum failed message=${checkNumResult.error.message}")
        return checkNumResult
    }

    // Moderation checks moderationText, which is passed in separately from the prompt that is
    // actually submitted.
    val moderationResult = BusinessSubmitFlows.moderateTextIfNeeded("ImageGenerationSubmit", moderationText)
    if (moderationResult is ApiResult.Failure) {
        Log.w("ImageGenerationSubmit", "submitImageGeneration moderation failed message=${moderationResult.error.message}")
        return moderationResult
    }

    // With no reference image, the request goes out text-only with an empty URL string instead of
    // failing.
    val imageUrl = if (firstUri == null) {
        Log.d("ImageGenerationSubmit", "submitImageGeneration text-only request without reference image")
        ""
    } else {
        val uploadResult = PresignedUploadHelper.uploadUriToPublicUrl(
            context = context,
            presignedRepo = presignedRepo,
            uri = firstUri,
            uploadType = "image",
        )
        when (uploadResult) {
            is ApiResult.Failure -> return uploadResult
            is ApiResult.Success -> {
                Log.d("ImageGenerationSubmit", "submitImageGeneration upload success firstImageUrl=${uploadResult.value}")
                uploadResult.value
            }
        }
    }
    // A blank URL becomes an empty list rather than a list holding "", so a text-only result
    // reports no uploaded images.
    val submitImageUrls = imageUrl.takeIf { it.isNotBlank() }?.let { listOf(it) }.orEmpty()

    // The group id is fetched after the upload, so a failure here leaves the image already
    // uploaded.
    val groupIdResult = AppContainer.aiGetGroupIdRepository.getGroupId().awaitFirst()
    if (groupIdResult is ApiResult.Failure) {
        return groupIdResult
    }
    // A null or whitespace-only id trims to an empty string and is rejected below.
    val groupId = (groupIdResult as ApiResult.Success).value.groupId?.trim().orEmpty()
    if (groupId.isEmpty()) {
        Log.w("ImageGenerationSubmit", "submitImageGeneration groupId empty")
        return ApiResult.Failure(
            ApiError.Serialization(
                IllegalStateException(BusinessSubmitFlows.appString(R.string.error_group_id_empty)),
            ),
        )
    }
    Log.d("ImageGenerationSubmit", "submitImageGeneration groupId=$groupId")

    // The prompt is trimmed before sending, so the length logged at the start can be larger than
    // what is submitted.
    return when (
        val submitResult =
            AppContainer.imageGenerationSubmitRepository
                .submit(
                    ImageGenerationSubmitRequestBean(
                        imageUrls = imageUrl,
                        ratio = ratio,
                        resolution = resolution,
                        prompt = prompt.trim(),
                        quantity = quantity.toString(),
                        groupId = groupId,
                    ),
                ).awaitFirst()
    ) {
        is ApiResult.Failure -> {
            Log.w("ImageGenerationSubmit", "submitImageGeneration failed message=${submitResult.error.message}")
            submitResult
        }

        is ApiResult.Success -> {
            Log.d(
                "ImageGenerationSubmit",
                "submitImageGeneration success groupId=$groupId uuid=${submitResult.value.uuid} proxyTaskId=${submitResult.value.imageProxyTaskId}",
            )
            // The group id and URL list are returned with the response so the caller does not need
            // to fetch them again.
            ApiResult.Success(
                BusinessSubmitFlows.ImageGenerationSubmitResult(
                    groupId = groupId,
                    uploadedImageUrls = submitImageUrls,
                    remote = submitResult.value,
                ),
            )
        }
    }
}
