/*
 * Checks an e-commerce detail form held in Compose state, submits it in the background and, on
 * success, records a processing job and opens the history screen. The small accessor helpers read
 * or write each state holder, so validation, submission and job building all read the same live
 * values. The submit routine first validates, then uses the submitting flag as a guard, runs the
 * request on the IO dispatcher with a copy of the images, clears the flag and branches on the
 * result. A failure either sends the user to VIP recharge when points are insufficient or shows a
 * snackbar.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun ecommerceDetailSubmitting(state: MutableState<Boolean>) = state.value
private fun setEcommerceDetailSubmitting(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun ecommerceDetailBgType(state: MutableState<BgType>) = state.value
internal fun ecommerceDetailProductName(state: MutableState<String>) = state.value
internal fun ecommerceDetailTargetAudience(state: MutableState<String>) = state.value
private fun ecommerceDetailRequiresVisualStyle(state: MutableState<Boolean>) = state.value
private fun setEcommerceDetailRequiresVisualStyle(state: MutableState<Boolean>, value: Boolean) { state.value = value }
internal fun ecommerceDetailVisualStyle(state: MutableState<String>) = state.value
internal fun ecommerceDetailLanguage(state: MutableState<String>) = state.value
internal fun ecommerceDetailRatio(state: MutableState<String>) = state.value
internal fun ecommerceDetailCount(state: MutableIntState) = state.intValue
internal fun ecommerceDetailResolution(state: MutableState<String>) = state.value
internal fun ecommerceDetailPlatform(state: MutableState<String>) = state.value
internal fun ecommerceDetailRegion(state: MutableState<String>) = state.value

/**
 * showSnackbar suspends until the message is dismissed, so it runs in its own coroutine and the
 * caller carries on without waiting.
 */
private fun launchSnackbar(scope: CoroutineScope, state: SnackbarHostState, msg: String) {
    scope.launch { state.showSnackbar(msg) }
}

/**
 * The checks run in the same order as the when branches in submitEcommerceDetail, so the first
 * failing rule here is also the message the user sees; change both together.
 */
private fun isEcommerceDetailValid(
    productImages: SnapshotStateList<Uri>,
    productName: MutableState<String>,
    targetAudience: MutableState<String>,
    requiresVisualStyle: MutableState<Boolean>,
    visualStyle: MutableState<String>
): Boolean {
    if (productImages.isEmpty()) return false
    if (ecommerceDetailProductName(productName).trim().isEmpty()) return false
    if (ecommerceDetailTargetAudience(targetAudience).trim().isEmpty()) return false
    // Visual style is required only while the flag is true, and a value made only of whitespace
    // counts as empty.
    if (ecommerceDetailRequiresVisualStyle(requiresVisualStyle) && ecommerceDetailVisualStyle(visualStyle).trim().isEmpty()) return false
    return true
}

internal fun submitEcommerceDetail(
    productImages: SnapshotStateList<Uri>,
    imagesMissingText: String,
    productNameMissingText: String,
    audienceMissingText: String,
    visualStyleMissingText: String,
    scope: CoroutineScope,
    productName: MutableState<String>,
    targetAudience: MutableState<String>,
    requiresVisualStyle: MutableState<Boolean>,
    visualStyle: MutableState<String>,
    snackbarHostState: SnackbarHostState,
    submitting: MutableState<Boolean>,
    onOpenHistory: () -> Unit,
    context: Context,
    insufficientPointsText: String,
    submitFailedText: String,
    enText: String,
    language: MutableState<String>,
    ratio: MutableState<String>,
    count: MutableIntState,
    resolution: MutableState<String>,
    ecPlatform: MutableState<String>,
    region: MutableState<String>,
    bgType: MutableState<BgType>
) {
    if (!isEcommerceDetailValid(productImages, productName, targetAudience, requiresVisualStyle, visualStyle)) {
        // Only the first matching branch runs, so one snackbar appears. For example, with no
        // images and a blank name, only the images message shows.
        when {
            productImages.isEmpty() -> launchSnackbar(scope, snackbarHostState, imagesMissingText)
            ecommerceDetailProductName(productName).trim().isEmpty() -> launchSnackbar(scope, snackbarHostState, productNameMissingText)
            ecommerceDetailTargetAudience(targetAudience).trim().isEmpty() -> launchSnackbar(scope, snackbarHostState, audienceMissingText)
            ecommerceDetailRequiresVisualStyle(requiresVisualStyle) && ecommerceDetailVisualStyle(visualStyle).trim().isEmpty() ->
                launchSnackbar(scope, snackbarHostState, visualStyleMissingText)
        }
        return
    }
    // A second tap while a request is in flight returns here. The flag is set before the coroutine
    // starts, so a tap that arrives before it runs is also ignored.
    if (ecommerceDetailSubmitting(submitting)) return
    setEcommerceDetailSubmitting(submitting, true)
    // On the main thread whatever the scope's dispatcher, since the result navigates and toasts.
    scope.launch(Dispatchers.Main) {
        // The copy is taken before the IO work, so the request and the saved job use the same
        // images even if the list changes meanwhile.
        val imagesSnapshot = productImages.toList()
        // EcommerceSubmitResult is built and then invoked. It receives the state holders
        // themselves rather than their current values.
        val result = withContext(Dispatchers.IO) {
            EcommerceSubmitResult(
                context,
                imagesSnapshot,
                enText,
                productName,
                visualStyle,
                targetAudience,
                language,
                ratio,
                count,
                resolution,
                ecPlatform,
                region,
                bgType
            )()
        }
        // The flag is cleared before branching, so both success and failure allow a new
        // submission.
        setEcommerceDetailSubmitting(submitting, false)
        // Apart from images, the job's fields are read from state after the request returns, so
        // edits made during the request are what get stored.
        when (result) {
            is ApiResult.Success -> {
                // id, creation time and the trailing field keep their defaults
                val job = EcommerceDetailJob(
                    productName = ecommerceDetailProductName(productName).trim(),
                    targetAudience = ecommerceDetailTargetAudience(targetAudience).trim(),
                    visualStyle = ecommerceDetailVisualStyle(visualStyle).trim(),
                    language = ecommerceDetailLanguage(language),
                    ratio = ecommerceDetailRatio(ratio),
                    count = ecommerceDetailCount(count),
                    resolution = ecommerceDetailResolution(resolution),
                    bgType = ecommerceDetailBgType(bgType),
                    images = imagesSnapshot,
                    status = DetailStatus.PROCESSING
                )
                // Inserting at index 0 keeps the newest job first in the shared list.
                EcommerceDetailStore.jobs.add(0, job)
                onOpenHistory()
            }
            is ApiResult.Failure -> {
                // Only an error classed as insufficient points gets the toast and the recharge
                // screen. Any other error falls through to the snackbar.
                if (BusinessSubmitFlows.isInsufficientPoints(result.error)) {
                    Toast.makeText(context, insufficientPointsText, Toast.LENGTH_SHORT).show()
                    BusinessSubmitFlows.openVipRecharge(context)
                } else {
                    // When the error has no message, the generic failure text is shown.
                    launchSnackbar(scope, snackbarHostState, result.error.message ?: submitFailedText)
                }
            }
        }
    }
}
