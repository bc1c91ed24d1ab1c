/*
 * Builds a no-argument click handler that, on each invocation, forwards all its captured texts,
 * state holders, scope, context and callback to submitVideo.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import kotlinx.coroutines.CoroutineScope

/**
 * Calling this function does no work by itself; because MutableState holders are passed rather
 * than their values, submitVideo sees whatever the states hold when the handler fires.
 */
internal fun submitAction(
    uploadReferenceImageFirstText: String,
    inputPromptText: String,
    generatingPromptWaitText: String,
    promptUnavailableText: String,
    scope: CoroutineScope,
    frameImageUri: MutableState<Uri?>,
    snackbarHostState: SnackbarHostState,
    mode: MutableState<PromptMode>,
    prompt: MutableState<String>,
    fetchingPrompt: MutableState<Boolean>,
    systemPromptFromApi: MutableState<String>,
    publicImageUrl: MutableState<String?>,
    taskSubmittedText: String,
    onOpenRecords: () -> Unit,
    context: Context,
    pointsInsufficientText: String,
    submitFailedText: String,
    submittingVideo: MutableState<Boolean>,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    durationSec: MutableIntState
): () -> Unit = {
    submitVideo(
        uploadReferenceImageFirstText,
        inputPromptText,
        generatingPromptWaitText,
        promptUnavailableText,
        scope,
        frameImageUri,
        snackbarHostState,
        mode,
        prompt,
        fetchingPrompt,
        systemPromptFromApi,
        publicImageUrl,
        taskSubmittedText,
        onOpenRecords,
        context,
        pointsInsufficientText,
        submitFailedText,
        submittingVideo,
        ratio,
        resolution,
        durationSec
    )
}
