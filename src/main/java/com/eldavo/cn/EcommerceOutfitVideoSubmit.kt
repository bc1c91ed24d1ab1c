/*
 * Validates an outfit video form held in Compose state, submits it off the main thread, and then
 * either records the job or reports the failure. submitOutfit checks the image, the template
 * loading flag and the chosen template in that order, and only then the shared submitting flag.
 * That flag guards against a second submit until the request returns. Inside a main-dispatcher
 * coroutine, submitOutfitVideo runs on IO and delegates to submitOutfitResult. The ApiResult then
 * decides between prepending an OutfitJob to OutfitStore.jobs and showing a Toast or Snackbar. The
 * remaining private helpers are one-line reads and writes of state values.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun isSubmitting(state: MutableState<Boolean>): Boolean = state.value

private fun setSubmitting(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun currentImageUri(state: MutableState<Uri?>): android.net.Uri? = state.value

private fun currentTemplateId(state: MutableIntState): Int = state.intValue

private fun selectedTemplate(state: MutableState<VideoTemplate?>): VideoTemplate? = state.value

private fun currentPrompt(state: MutableState<String>): String = state.value

internal fun currentTemplates(state: MutableState<List<VideoTemplate>>): List<VideoTemplate> = state.value

internal fun isTemplatesLoading(state: MutableState<Boolean>): Boolean = state.value

private fun setTemplatesLoading(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun currentRatio(state: MutableState<String>): String = state.value

private fun currentResolution(state: MutableState<String>): String = state.value

/**
 * Only the Success or Failure type of the result matters to submitOutfit, so the payload stays
 * untyped as ApiResult<*>.
 */
private suspend fun submitOutfitVideo(
    context: Context,
    imageUri: android.net.Uri,
    selectedTemplateId: MutableIntState,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    prompt: MutableState<String>,
): ApiResult<*> {
    return submitOutfitResult(context, imageUri, selectedTemplateId, ratio, resolution, prompt)
}

private fun launchSnackbar(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    message: String,
) {
    // showSnackbar suspends until the message is dismissed, so each call runs in its own coroutine
    // and returns to the caller at once.
    scope.launch { snackbarHostState.showSnackbar(message) }
}

// Validates the form, then submits the outfit video job in the background and
// records it locally on success.
internal fun submitOutfit(
    noImageText: String,
    busyText: String,
    noTemplateText: String,
    scope: CoroutineScope,
    outfitImageUri: MutableState<Uri?>,
    snackbarHostState: SnackbarHostState,
    templatesLoading: MutableState<Boolean>,
    selectedTemplateId: MutableIntState,
    templates: MutableState<List<VideoTemplate>>,
    submitting: MutableState<Boolean>,
    onOpenRecords: () -> Unit,
    context: Context,
    pointsInsufficientText: String,
    submitFailedText: String,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    prompt: MutableState<String>
) {
    // A missing image is checked first, so its message wins even when other checks would also
    // fail.
    if (currentImageUri(outfitImageUri) == null) {
        launchSnackbar(scope, snackbarHostState, noImageText)
        return
    }
    if (isTemplatesLoading(templatesLoading)) {
        launchSnackbar(scope, snackbarHostState, busyText)
        return
    }
    // An id of 0 or below short-circuits to false without scanning. For example, id 5 with
    // templates [3, 5] passes, but if the list reloads to [3] while 5 stays selected, the user
    // sees noTemplateText.
    val hasTemplate =
        currentTemplateId(selectedTemplateId) > 0 &&
            currentTemplates(templates).any { t -> t.id == currentTemplateId(selectedTemplateId) }
    if (!hasTemplate) {
        launchSnackbar(scope, snackbarHostState, noTemplateText)
        return
    }
    // A repeat tap during a request returns silently, with no Snackbar, and only after the form
    // checks above have passed.
    if (isSubmitting(submitting)) return
    // The flag is set before launch because launch is asynchronous, so a second call in the same
    // frame already sees true.
    setSubmitting(submitting, true)
    // The result opens the records screen or shows a Toast: both belong on the main thread, whatever
    // dispatcher the caller's scope resumes on after the IO work.
    scope.launch(Dispatchers.Main) {
        // The non-null assertion relies on the check made before the coroutine was launched.
        val image = currentImageUri(outfitImageUri)!!
        // The record keeps what this request sends, whatever the form holds when it answers.
        val sentTemplateId = currentTemplateId(selectedTemplateId)
        // Trimming affects only the stored record, since the request is given the prompt state
        // object and not this string.
        val sentPrompt = currentPrompt(prompt).trim()
        val sentRatio = currentRatio(ratio)
        val sentResolution = currentResolution(resolution)
        val result =
            withContext(Dispatchers.IO) {
                // The state holders themselves are passed, so their values are read whenever
                // submitOutfitResult reads them, which is why the sent values above are captured
                // first.
                submitOutfitVideo(context, image, selectedTemplateId, ratio, resolution, prompt)
            }
        // The flag is cleared before the branch so that success and failure both allow another
        // submit.
        setSubmitting(submitting, false)
        when (result) {
            is ApiResult.Success -> {
                val job =
                    OutfitJob(
                        templateId = sentTemplateId,
                        prompt = sentPrompt,
                        ratio = sentRatio,
                        resolution = sentResolution,
                        outfitImageUri = image,
                        status = OutfitStatus.PROCESSING,
                    )
                // Inserting at index 0 keeps the newest job first in the store.
                OutfitStore.jobs.add(0, job)
                onOpenRecords()
            }

            is ApiResult.Failure -> {
                // A points shortage gets a Toast rather than a Snackbar, followed by the recharge
                // flow in place of a retry message.
                if (BusinessSubmitFlows.isInsufficientPoints(result.error)) {
                    Toast.makeText(context, pointsInsufficientText, Toast.LENGTH_SHORT).show()
                    BusinessSubmitFlows.openVipRecharge(context)
                } else {
                    // When the error carries no message, the caller's generic submitFailedText is
                    // shown instead.
                    launchSnackbar(scope, snackbarHostState, result.error.message ?: submitFailedText)
                }
            }
        }
    }
}

// Small helpers that read and write Compose state values used by the
// records and screen composables.

private fun getRecordsList(state: MutableState<List<VideoWorkRecord>>): List<VideoWorkRecord> = state.value

/**
 * Like the helpers above, each accessor only reads or assigns the state value with no checks, so
 * callers must enforce any rule about what gets stored.
 */
private fun getRecordsText(state: MutableState<String>): String = state.value

private fun getRecordsSelection(state: MutableState<Set<String>>): Set<String> = state.value

private fun getRecordsPending(state: MutableState<Boolean>): Boolean = state.value

private fun setRecordsPending(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getRecordsUri(state: MutableState<Uri?>): Uri? = state.value

private fun getRecordsBusy(state: MutableState<Boolean>): Boolean = state.value

private fun setRecordsBusy(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getRecordsShowing(state: MutableState<Boolean>): Boolean = state.value

private fun setRecordsShowing(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun getRecordsPendingUri(state: MutableState<Uri?>): Uri? = state.value

private fun setScreenUri(state: MutableState<Uri?>, value: Uri?) { state.value = value }

/**
 * intValue is written as a primitive int, matching how currentTemplateId reads a MutableIntState.
 */
private fun setScreenIndex(state: MutableIntState, value: Int) { state.intValue = value }

/**
 * Unlike its neighbours, this setter is internal, so other files in the module can change the
 * selected template directly.
 */
internal fun setScreenTemplate(state: MutableState<VideoTemplate?>, value: VideoTemplate?) { state.value = value }

private fun setScreenText(state: MutableState<String?>, value: String?) { state.value = value }

private fun setScreenTemplates(state: MutableState<List<VideoTemplate>>, value: List<VideoTemplate>) { state.value = value }

private fun setScreenQuery(state: MutableState<String>, value: String) { state.value = value }

private fun setScreenSelection(state: MutableState<String>, value: String) { state.value = value }

private fun setRecordsText(state: MutableState<String>, value: String) { state.value = value }

private fun setRecordsList(state: MutableState<List<VideoWorkRecord>>, value: List<VideoWorkRecord>) { state.value = value }

private fun setRecordsSelection(state: MutableState<Set<String>>, value: Set<String>) { state.value = value }

private fun setRecordsUri(state: MutableState<Uri?>, value: Uri?) { state.value = value }

private fun setRecordsPendingUri(state: MutableState<Uri?>, value: Uri?) { state.value = value }
