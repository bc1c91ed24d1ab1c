/*
 * Connects the works screen to navigation: previews go through openVideoPreview, tab ids map to
 * creation routes, and two callbacks open the video prompt screens.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class WorksDestination(
    private val videoPreviewTitle: String,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Here videoPreviewTitle fills both title slots of openVideoPreview. A tab id picks a
        // route, e.g. "tiled" gives Route.EcommerceTiled.value, and that same route is passed
        // twice to navigateToCreationFromRecords. The two video prompt callbacks are not
        // remembered, so they are new lambdas on each recomposition, and launchSingleTop = false
        // lets a repeated tap push another copy of the route.
        WorksScreen(
            onPreview = remember(videoPreviewTitle, navController) {
                { uri ->
                    openVideoPreview(
                        videoPreviewTitle = videoPreviewTitle,
                        navController = navController,
                        uri = uri,
                        title = videoPreviewTitle,
                    )
                }
            },
            onTab = remember(navController) {
                { tabId ->
                    // Unknown tab ids are ignored
                    when (tabId) {
                        "imitation" -> Route.ActionImitation.value
                        "detail" -> Route.EcommerceDetail.value
                        "outfit" -> Route.EcommerceOutfit.value
                        "tiled" -> Route.EcommerceTiled.value
                        "video" -> Route.EcommerceVideo.value
                        "replica" -> Route.Replica.value
                        else -> null
                    }?.let { route ->
                        navigateToCreationFromRecords(navController, route, route)
                    }
                }
            },
            onOpenVideoPrompt = { navController.navigate(Route.VideoPrompt.value) { launchSingleTop = false } },
            onOpenVideoPromptRecords = { navController.navigate(Route.VideoPromptRecords.value) { launchSingleTop = false } },
        )
    }
}
