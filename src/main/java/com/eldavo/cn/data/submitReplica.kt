/*
 * Submits a replica video job built from a ReplicaSubmitRequest. It runs a quota check for one
 * item with the requested duration and resolution, then moderates the prompt derived from the
 * request, then uploads the source video. At most one reference image is uploaded after that, and
 * finally every URL goes to the replica submit repository. Any Failure along the way is returned
 * at once and stops the remaining steps.
 */
package com.eldavo.cn.data

import android.content.Context

import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.ReplicaSubmitDataBean
import com.eldavo.cn.network.bean.ReplicaSubmitRequestBean

import kotlinx.coroutines.rx3.awaitFirst

suspend fun submitReplica(
    request: ReplicaSubmitRequest,
    context: Context,
): ApiResult<ReplicaSubmitDataBean> {
    val presign = AppContainer.presignedUrlRepository
    val submit = AppContainer.replicaSubmitRepository
    // The same prompt text is both moderated and submitted, so the server receives exactly the
    // text that passed moderation.
    val displayPrompt = request.toRemotePrompt()

    val checkNum = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            type = "replica",
            quantity = "1",
            second = request.settings.durationSec.toString(),
            resolution = request.settings.resolution,
        )
    )
    if (checkNum is ApiResult.Failure) return checkNum

    val audit = BusinessSubmitFlows.moderateTextIfNeeded("ReplicaSubmit", displayPrompt)
    if (audit is ApiResult.Failure) return audit
    val uploadedVideo = PresignedUploadHelper.uploadUriToPublicUrl(
        context = context,
        presignedRepo = presign,
        uri = request.videoUri,
        uploadType = "video",
    )
    val referenceVideoUrl = when (uploadedVideo) {
        is ApiResult.Failure -> return uploadedVideo
        is ApiResult.Success -> uploadedVideo.value
    }
    // Reference image: the custom image, or the first instruction that carries an image.
    val referenceImageUrls = when (request.mode) {
        ReplicaInstructionMode.CUSTOM -> request.customImageUri
        // Only the first instruction with a non-null imageUri counts, and images on later
        // instructions are not uploaded.
        ReplicaInstructionMode.REPLICA -> request.instructions.firstOrNull { it.imageUri != null }?.imageUri
    }?.let { fileUri ->
        val uploadedImage = PresignedUploadHelper.uploadUriToPublicUrl(
            context = context,
            presignedRepo = presign,
            uri = fileUri,
            uploadType = "image",
        )
        // This return leaves submitReplica itself, so a failed image upload ends the submission
        // after the video has already been uploaded. When no image Uri is found, let is skipped
        // and orEmpty gives an empty list.
        when (uploadedImage) {
            is ApiResult.Failure -> return uploadedImage
            is ApiResult.Success -> listOf(uploadedImage.value)
        }
    }.orEmpty()

    // Arguments are positional, so their order must match the ReplicaSubmitRequestBean
    // constructor.
    return submit.submit(
        ReplicaSubmitRequestBean(
            referenceImageUrls,
            request.settings.ratio,
            request.settings.resolution,
            displayPrompt,
            referenceVideoUrl,
            request.settings.durationSec,
        )
    ).awaitFirst()
}
