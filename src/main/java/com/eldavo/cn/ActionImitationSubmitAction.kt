/*
 * Starts an action imitation request from a picked person image and an action video. The class is
 * a no-argument function object that forwards its captured state and texts to
 * actionImitationSubmit. That function checks both inputs and sets the submitting flag around
 * requestActionImitation. On success it puts a processing job first in ImitationStore.jobs; on
 * failure it either opens VIP recharge or shows a snackbar.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each invocation reads the URI states again, so it checks the current picks rather than values
 * from construction.
 */
internal class ActionImitationSubmitAction(
    private val uploadPersonImageText: String,
    private val uploadActionVideoText: String,
    private val scope: CoroutineScope,
    private val imageUri: MutableState<Uri?>,
    private val snackbarHostState: SnackbarHostState,
    private val videoUri: MutableState<Uri?>,
    private val submitting: MutableState<Boolean>,
    private val onOpenHistory: () -> Unit,
    private val context: Context,
    private val insufficientPointsText: String,
    private val submitFailedText: String,
) : () -> Unit { override fun invoke() = actionImitationSubmit(uploadPersonImageText, uploadActionVideoText, scope, imageUri, snackbarHostState, videoUri, submitting, onOpenHistory, context, insufficientPointsText, submitFailedText) }

/**
 * Needs the person image, then the action video; submits both in [scope]. A success is kept in
 * [ImitationStore] under its task id and opens the history.
 */
internal fun actionImitationSubmit(
    uploadPersonImageText: String,
    uploadActionVideoText: String,
    scope: CoroutineScope,
    imageUri: MutableState<Uri?>,
    snackbarHostState: SnackbarHostState,
    videoUri: MutableState<Uri?>,
    submitting: MutableState<Boolean>,
    onOpenHistory: () -> Unit,
    context: Context,
    insufficientPointsText: String,
    submitFailedText: String,
) {
    // Each message gets its own coroutine, so say returns without waiting for the snackbar to
    // close.
    val say = { message: String -> scope.launch { snackbarHostState.showSnackbar(message) } }
    // The image is checked before the video, so one tap shows at most one prompt.
    val image = imageUri.value ?: run { say(uploadPersonImageText); return }
    val video = videoUri.value ?: run { say(uploadActionVideoText); return }
    // The result navigates and toasts, so it is handled on the main thread whatever dispatcher
    // the caller's scope resumes on after the IO work.
    scope.launch(Dispatchers.Main) {
        submitting.value = true
        // The finally block clears submitting even if the request throws; the exception still
        // leaves the coroutine.
        val result = try {
            requestActionImitation(context, image, video)
        } finally {
            submitting.value = false
        }
        when (result) {
            is ApiResult.Success -> {
                // If any part of the response chain is null, the task id is empty, but the job is
                // still stored and the history opened.
                val taskId = result.value.data?.data?.taskId.orEmpty()
                // Index 0 puts the newest job first; ratio, resolution and duration are
                // placeholders.
                ImitationStore.jobs.add(
                    0,
                    ImitationJob(id = taskId, ratio = "-", resolution = "-", durationSec = 0, imageUri = image, videoUri = video, status = ImitationStatus.PROCESSING),
                )
                onOpenHistory()
            }
            is ApiResult.Failure -> if (BusinessSubmitFlows.isInsufficientPoints(result.error)) {
                Toast.makeText(context, insufficientPointsText, Toast.LENGTH_SHORT).show()
                BusinessSubmitFlows.openVipRecharge(context)
            } else {
                say(result.error.message ?: submitFailedText)
            }
        }
    }
}
