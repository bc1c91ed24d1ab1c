/*
 * Composes the home screen and maps each of its callbacks to an analytics event, and in most cases
 * a navigation call on the shared NavHostController. A one-shot effect waits for a frame and a
 * short delay before asking VersionUpdateManager to check. The quick-tool callback only logs
 * credit use with the tool id. The video-template callback builds a video_preview route whose uri
 * argument is the remote URL run through Uri.encode, so characters such as '&' or '?' in that URL
 * stay inside the argument.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.withFrameNanos
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import kotlinx.coroutines.delay

internal class HomeRouteContent(
    private val context: Context,
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Check for updates once the first frame has been drawn
        LaunchedEffect(Unit) {
            // An empty withFrameNanos suspends until the next frame, and the 280 ms delay pushes
            // the check further past it. Keying on Unit stops it from rerunning on recomposition.
            withFrameNanos { }
            delay(280L)
            VersionUpdateManager.checkOnHomeEntry()
        }
        // The eight feature lambdas are positional and must keep HomeScreen's parameter order.
        // Each logs its analytics event before navigating; a quick tool also logs "credit_use".
        HomeScreen(
            {
                UmengAnalyticsManager.onEvent(context, "home_video_copy")
                // A plain navigate with no options pushes the feature screen on top of home, so
                // back returns here.
                navController.navigate(Route.Replica.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_ai_video")
                navController.navigate(Route.EcommerceVideo.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_detail_image")
                navController.navigate(Route.EcommerceDetail.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_tiled_map")
                navController.navigate(Route.EcommerceTiled.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_ootd")
                navController.navigate(Route.EcommerceOutfit.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_action_imitation")
                navController.navigate(Route.ActionImitation.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_prompt")
                navController.navigate(Route.VideoPrompt.value)
            },
            {
                UmengAnalyticsManager.onEvent(context, "home_AI_Image")
                // This is a tab-style switch. Entries above the start destination are popped with
                // their state saved, launchSingleTop avoids a duplicate on top, and restoreState
                // brings back state saved earlier.
                navController.navigate(Route.SmartImageGen.value) {
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            },
            onQuickTool = { tool -> UmengAnalyticsManager.onEvent(context, "credit_use", tool.id) },
            onVideoTemplateClick = { motion ->
                navController.navigate("video_preview?uri=${Uri.encode(motion.remoteVideoUrl)}")
            },
            onNavigateToProfile = {
                UmengAnalyticsManager.onEvent(context, "profile_enter", "home_avatar")
                navController.navigate(Route.Profile.value) {
                    // These are the same options as the AI image entry, so switching between the
                    // two keeps each one's saved state.
                    popUpTo(navController.graph.findStartDestination().id) {
                        saveState = true
                    }
                    launchSingleTop = true
                    restoreState = true
                }
            },
        )
    }
}
