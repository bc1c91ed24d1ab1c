/*
 * Reads the uri and title arguments from the back stack entry and shows them in
 * VideoPreviewScreen, with back popping the stack.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class VideoPreviewDestination(
    private val videoPreviewTitle: String,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // A missing uri argument parses as an empty Uri rather than null.
        val videoUri = Uri.parse(
            backStackEntry.arguments?.getString("uri") ?: "",
        )
        // Only an absent title falls back to videoPreviewTitle; an empty string argument is used
        // as it is.
        val title = backStackEntry.arguments
            ?.getString("title")
            ?: videoPreviewTitle
        VideoPreviewScreen(
            title = title,
            videoUri = videoUri,
            onBack = remember(navController) { { navController.popBackStack() } },
        )
    }
}
