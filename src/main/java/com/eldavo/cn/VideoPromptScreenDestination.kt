/*
 * Hosts the video prompt screen with three remembered callbacks: back pops the stack, records
 * navigates to the VideoPromptRecords route, and preview forwards a uri to openVideoPreview.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class VideoPromptScreenDestination(
    private val navController: NavHostController,
    private val videoPreviewTitle: String,
    private val previewVideoTitle: String,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Preview wiring matches the records destination, so a preview opened from either screen
        // gets the same titles; the records callback needs only the controller as its key.
        VideoPromptScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onOpenRecords = remember(navController) { { navController.navigate(Route.VideoPromptRecords.value) } },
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
