/*
 * Shows messages posted to the shared SnackbarHostState using the Material3 SnackbarHost.
 */
package com.eldavo.cn

import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

@Composable
internal fun ReplicaSnackbarHost(
    snackbarHostState: SnackbarHostState
) {
    SnackbarHost(hostState = snackbarHostState)
}
