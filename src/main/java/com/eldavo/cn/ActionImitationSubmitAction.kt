package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * Arguments are forwarded positionally in constructor order. Several are Strings, so reordering
 * either list silently swaps messages without a compile error.
 */
private class ActionImitationSubmitAction(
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
