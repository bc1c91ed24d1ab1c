/*
 * Wraps the picked-image callback as a function object that captures the screen's context, scope,
 * snackbar, text and URI state, and hands each picked, possibly null, URI to
 * actionImitationUriPicked.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ActionImitationImagePicked(
    private val context: Context,
    private val scope: CoroutineScope,
    private val snackbarHostState: SnackbarHostState,
    private val text: String,
    private val uriState: MutableState<Uri?>,
) : (Uri?) -> Unit { override fun invoke(u: Uri?) = actionImitationUriPicked(context, scope, snackbarHostState, text, uriState, u) }
