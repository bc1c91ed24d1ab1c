/*
 * Shows the video prompt records list; back pops the stack, and a preview request hands the chosen
 * uri to openVideoPreview together with both injected titles.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class VideoPromptRecordsDestination(
    private val navController: NavHostController,
    private val videoPreviewTitle: String,
    private val previewVideoTitle: String,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // The preview lambda is keyed on all three values it captures, so replacing either title
        // or the controller rebuilds it; previewVideoTitle is the one passed as title.
        VideoPromptRecordsScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onPreviewVideo = remember(videoPreviewTitle, navController, previewVideoTitle) {
                { uri ->
                    openVideoPreview(
                        videoPreviewTitle = videoPreviewTitle,
                        navController = navController,
                        uri = uri,
                        title = previewVideoTitle,
                    )
                }
            },
        )
    }
}
