/*
 * Wraps the tiled-generation submit in a no-argument callback for a button. Calling the returned
 * lambda passes every captured argument unchanged to submitEcommerceTiled. The MutableState values
 * (bg, ratio, resolution, submitting) are handed over as state holders, not read values, so their
 * contents are not fixed at the moment the callback is built.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.CoroutineScope

internal fun EcommerceTiledScreenSubmitAction(
    images: SnapshotStateList<Uri>,
    uploadProductFirstText: String,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    submitting: MutableState<Boolean>,
    onOpenHistory: () -> Unit,
    context: Context,
    insufficientPointsText: String,
    submitFailedText: String,
    bg: MutableState<BgColorOption>,
    ratio: MutableState<String>,
    resolution: MutableState<String>
): () -> Unit = {
    submitEcommerceTiled(
        images = images,
        uploadProductFirstText = uploadProductFirstText,
        scope = scope,
        snackbarHostState = snackbarHostState,
        submitting = submitting,
        onOpenHistory = onOpenHistory,
        context = context,
        insufficientPointsText = insufficientPointsText,
        submitFailedText = submitFailedText,
        bg = bg,
        ratio = ratio,
        resolution = resolution
    )
}
