/*
 * Submits an outfit generation job. First comes a quota check for one item, then moderation of the
 * optional prompt, then an upload of the outfit image to a public URL. That URL goes with the
 * template, ratio and resolution to the Ark submit repository. Each step yields an ApiResult, and
 * the first Failure is returned unchanged, so no later step runs once a check fails.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri

import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ArkSubmitDataBean
import com.eldavo.cn.network.bean.ArkSubmitRequestBean
import com.eldavo.cn.network.bean.CheckNumBodyBean

import kotlinx.coroutines.rx3.awaitFirst

suspend fun submitOutfitArk(
    resolutionDigits: String,
    optionalPrompt: String,
    context: Context,
    outfitImageUri: Uri,
    templateId: Int,
    ratio: String,
): ApiResult<ArkSubmitDataBean> {
    val presignedRepo = AppContainer.presignedUrlRepository
    val arkRepo = AppContainer.arkSubmitRepository
    // The resolution is sent with a "p" suffix; append it when only digits were given.
    val resolution = resolutionDigits.trim().let { if (it.endsWith("p", ignoreCase = true)) it else "${it}p" }
    // The normalized resolution is used both here and in the final request. For example, "720"
    // becomes "720p", while " 1080P " stays "1080P" after trimming.
    val precheck = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            type = "outfit",
            count = "1",
            resolution = resolution,
        )
    )
    if (precheck is ApiResult.Failure) return precheck

    val audit = BusinessSubmitFlows.moderateTextIfNeeded("OutfitSubmit", optionalPrompt)
    if (audit is ApiResult.Failure) return audit

    val uploaded = PresignedUploadHelper.uploadUriToPublicUrl(
        context = context,
        presignedRepo = presignedRepo,
        uri = outfitImageUri,
        uploadType = "image",
    )
    // A Failure returns from submitOutfitArk itself, and a Success gives the public URL of the
    // uploaded image.
    val referenceUrl = when (uploaded) {
        is ApiResult.Failure -> return uploaded
        is ApiResult.Success -> uploaded.value
    }

    // Arguments are positional, so their order must match the ArkSubmitRequestBean constructor.
    return arkRepo.submit(
        ArkSubmitRequestBean(
            templateId,
            referenceUrl,
            BusinessSubmitFlows.OUTFIT_SIZE_DEFAULT,
            ratio,
            resolution,
        )
    ).awaitFirst()
}
