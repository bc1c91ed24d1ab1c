/*
 * Shows the image size limit text as a short snackbar with no action or dismiss button, suspending
 * until it disappears.
 */
package com.eldavo.cn

import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState

internal suspend fun showImageSizeLimitSnackbar(
    snackbarHostState: SnackbarHostState,
    imageSizeLimitText: String,
) {
    snackbarHostState.showSnackbar(
        message = imageSizeLimitText,
        actionLabel = null,
        withDismissAction = false,
        duration = SnackbarDuration.Short,
    )
}
