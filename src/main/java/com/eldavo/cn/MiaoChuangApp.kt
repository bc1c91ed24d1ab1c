package com.eldavo.cn

import android.net.Uri
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.eldavo.cn.network.AuthEventBus
import com.eldavo.cn.network.BindPhoneEventBus
import com.eldavo.cn.network.TaskApiLoadingHub
import com.eldavo.cn.ui.AppLoadingPopup
import com.eldavo.cn.ui.MiaoChuangBottomNavBar
import com.eldavo.cn.ui.pageBackground
import kotlinx.coroutines.launch

@Composable
fun MiaoChuangApp() {
    val navController = rememberNavController()
    val appContext = LocalContext.current
    val videoPreviewTitle = stringResource(R.string.video_preview_title)
    val paywallOpenMembership = stringResource(R.string.paywall_open_membership)
    val previewVideoTitle = stringResource(R.string.preview_video_title)

    // A forced logout replaces whatever is on top with Home by popping the current destination
    // inclusively; when the back stack has no current entry the event is ignored.
    LaunchedEffect(Unit) {
        AuthEventBus.forceLogout.collect {
            val curId = navController.currentBackStackEntry?.destination?.id
            if (curId != null) {
                navController.navigate(Route.Home.value) {
                    popUpTo(curId) { inclusive = true }
                    // Keeps a second Home from stacking if Home is already on top.
                    launchSingleTop = true
                }
            }
        }
    }

    LaunchedEffect(Unit) {
        BindPhoneEventBus.openBindPhone.collect {
            navController.navigate(Route.BindPhone.value) {
                // Repeated bind-phone events reuse an existing BindPhone entry on top instead of
                // pushing another.
                launchSingleTop = true
            }
        }
    }

    val startDestination = remember { Route.Home.value }
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Strips the query part so a pattern route such as "video_preview?uri={uri}&title={title}"
    // compares as "video_preview"; tab routes have no query and pass through unchanged.
    val currentRoute = navBackStackEntry?.destination?.route?.substringBefore("?")
    val loadingVisible by TaskApiLoadingHub.visibleState
    val showBottomNav =
        currentRoute == Route.Home.value ||
            currentRoute == Route.SmartImageGen.value ||
            currentRoute == Route.Works.value ||
            currentRoute == Route.Profile.value

    // The graph builder is rebuilt only when the context, controller or a captured string changes,
    // so a locale change produces new titles while ordinary recomposition keeps the same builder.
    val navGraph: NavGraphBuilder.() -> Unit = remember(appContext, navController, videoPreviewTitle, paywallOpenMembership, previewVideoTitle) {
        {
            // Opens the shared video preview route; the title falls back to the generic preview title.
            fun openVideoPreview(uri: String, title: String = videoPreviewTitle) {
                // Both values are percent-encoded so characters like "&", "?" and "=" inside a URL
                // or title cannot split the query string, e.g. "a.mp4?t=1" becomes
                // "a.mp4%3Ft%3D1".
                val encodedUri = Uri.encode(uri)
                val encodedTitle = Uri.encode(title)
                navController.navigate("video_preview?uri=$encodedUri&title=$encodedTitle")
            }

            composable(Route.Home.value) {
                HomeScreen(
                    onQuickTool = { tool ->
                        UmengAnalyticsManager.onEvent(appContext, "credit_use", mapOf("button" to tool.id))
                        when (tool) {
                            QuickTool.TapToVideo ->
                                navController.navigate(Route.VideoPrompt.value) { launchSingleTop = true }
                            QuickTool.ReplicaVideo ->
                                navController.navigate(Route.Replica.value) { launchSingleTop = true }
                            QuickTool.EcommerceDetail ->
                                navController.navigate(Route.EcommerceDetail.value) { launchSingleTop = true }
                            QuickTool.EcommerceTiled ->
                                navController.navigate(Route.EcommerceTiled.value) { launchSingleTop = true }
                            QuickTool.ActionImitation ->
                                navController.navigate(Route.ActionImitation.value) { launchSingleTop = true }
                            QuickTool.EcommerceVideo ->
                                navController.navigate(Route.EcommerceVideo.value) { launchSingleTop = true }
                            QuickTool.EcommerceOutfit ->
                                navController.navigate(Route.EcommerceOutfit.value) { launchSingleTop = true }
                        }
                    },
                    onVideoTemplateClick = { motion ->
                        navController.navigate("video_preview?uri=${Uri.encode(motion.remoteVideoUrl)}")
                    },
                    onNavigateToSmartGen = {
                        navController.navigate(Route.SmartImageGen.value) {
                            // Tab-style switch: everything above the start destination is popped
                            // with its state saved, and returning to the tab later restores that
                            // state.
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                    onNavigateToProfile = {
                        UmengAnalyticsManager.onEvent(appContext, "profile_enter", mapOf("source" to "home_avatar"))
                        navController.navigate(Route.Profile.value) {
                            popUpTo(navController.graph.findStartDestination().id) {
                                saveState = true
                            }
                            launchSingleTop = true
                            restoreState = true
                        }
                    },
                )
            }
            composable(Route.SmartImageGen.value) {
                SmartImageGenScreen()
            }
            composable(Route.LanhuDesignDetach.value) {
                LanhuDesignDetachScreen(
                    appContext = appContext,
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.Works.value) {
                WorksScreen(
                    videoPreviewTitle = videoPreviewTitle,
                    onOpenVideoPreview = { url -> openVideoPreview(url) },
                    onOpenVideoPrompt = { navController.navigate(Route.VideoPrompt.value) { launchSingleTop = false } },
                    onOpenVideoPromptRecords = { navController.navigate(Route.VideoPromptRecords.value) { launchSingleTop = false } },
                )
            }
            composable(Route.Profile.value) {
                ProfileScreen(
                    paywallOpenMembership = paywallOpenMembership,
                    onOpenPaywall = { navController.navigate(Route.PremiumPaywall.value) { launchSingleTop = true } },
                    onOpenUserProfileDetail = {
                        UmengAnalyticsManager.onEvent(appContext, "me_to_profile")
                        navController.navigate(Route.UserProfileDetail.value) { launchSingleTop = false }
                    },
                    onOpenAboutUs = { navController.navigate(Route.AboutUs.value) { launchSingleTop = false } },
                )
            }
            composable(Route.AboutUs.value) {
                AboutUsScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.UserProfileDetail.value) {
                UserProfileDetailScreen(
                    onBack = { navController.popBackStack() },
                    onOpenBindPhone = { navController.navigate(Route.BindPhone.value) { launchSingleTop = false } },
                )
            }
            composable(Route.BindPhone.value) {
                BindPhoneScreen(
                    onBack = { navController.popBackStack() },
                    onPhoneCaptured = { raw ->
                        val app = appContext.applicationContext as MiaoChuangApplication
                        app.applicationScope.launch {
                            val r = AuthApi.updateMe(gender = null, wechat = null, phone = raw)
                            r.onSuccess { u ->
                                UserRepository.updateCurrentUserFromApi(u)
                                ToastManager.showMessage(appContext.getString(R.string.bind_phone_success))
                            }.onFailure { e ->
                                ToastManager.showMessage(e.message ?: appContext.getString(R.string.bind_phone_fail))
                            }
                        }
                    },
                )
            }
            composable(Route.Replica.value) {
                ReplicaVideoScreen(
                    detailImageDescription = videoPreviewTitle,
                    defaultLiveVideoUrl = previewVideoTitle,
                    onOpenVideoPreview = { url -> openVideoPreview(url) },
                    onOpenReplicaRecords = { navController.navigate(Route.ReplicaRecords.value) { launchSingleTop = false } },
                )
            }
            composable(Route.ReplicaRecords.value) {
                ReplicaRecordsScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.EcommerceVideo.value) {
                EcommerceVideoScreen(
                    onBack = { navController.popBackStack() },
                    onOpenVideoPreview = { url, title ->
                        navController.navigate("video_preview?uri=${Uri.encode(url)}&title=${Uri.encode(title)}")
                    },
                    onOpenRecords = { navController.navigate(Route.EcommerceVideoRecords.value) { launchSingleTop = false } },
                )
            }
            composable(Route.EcommerceVideoRecords.value) {
                EcommerceVideoRecordsScreen(
                    onBack = { navController.popBackStack() },
                    onOpenVideoPreview = { url, title ->
                        navController.navigate("video_preview?uri=${Uri.encode(url)}&title=${Uri.encode(title)}")
                    },
                )
            }
            composable(Route.EcommerceDetail.value) {
                EcommerceDetailScreen(
                    onBack = { navController.popBackStack() },
                    onOpenRecords = { navController.navigate(Route.EcommerceDetailHistory.value) { launchSingleTop = false } },
                )
            }
            composable(Route.EcommerceDetailHistory.value) {
                EcommerceDetailHistoryScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.EcommerceTiled.value) {
                EcommerceTiledScreen(
                    onBack = { navController.popBackStack() },
                    onOpenRecords = { navController.navigate(Route.EcommerceTiledHistory.value) { launchSingleTop = false } },
                )
            }
            composable(Route.EcommerceTiledHistory.value) {
                EcommerceTiledHistoryScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.EcommerceOutfit.value) {
                EcommerceOutfitScreen(
                    onBack = { navController.popBackStack() },
                    onOpenRecords = { navController.navigate(Route.EcommerceOutfitRecords.value) { launchSingleTop = false } },
                )
            }
            composable(Route.EcommerceOutfitRecords.value) {
                EcommerceOutfitRecordsScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.ActionImitation.value) {
                ActionImitationScreen(
                    onBack = { navController.popBackStack() },
                    onGoToHistory = { navController.navigate(Route.ActionImitationHistory.value) { launchSingleTop = false } },
                )
            }
            composable(Route.ActionImitationHistory.value) {
                ActionImitationHistoryScreen(
                    onBack = { navController.popBackStack() },
                )
            }
            composable(Route.VideoPrompt.value) {
                VideoPromptScreen(
                    onBack = { navController.popBackStack() },
                    onOpenRecords = { navController.navigate(Route.VideoPromptRecords.value) { launchSingleTop = false } },
                    onOpenVideoPreview = { url, title -> openVideoPreview(url, title) },
                )
            }
            composable(Route.VideoPromptRecords.value) {
                VideoPromptRecordsScreen(
                    onBack = { navController.popBackStack() },
                    onOpenVideoPreview = { url, title -> openVideoPreview(url, title) },
                )
            }
            composable(Route.PremiumPaywall.value) {
                PremiumMembershipPaywallScreen(
                    onBack = { navController.popBackStack() },
                    onOpenUserProfileDetail = {
                        navController.navigate(Route.UserProfileDetail.value) { launchSingleTop = false }
                    },
                )
            }
            // Optional query arguments: "uri" must be supplied by every caller, while "title"
            // defaults to the generic preview title when omitted.
            composable(
                route = "video_preview?uri={uri}&title={title}",
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType },
                    navArgument("title") { type = NavType.StringType; defaultValue = videoPreviewTitle },
                ),
            ) {
                VideoPreviewScreen(
                    detailImageDescription = videoPreviewTitle,
                    onBack = { navController.popBackStack() },
                )
            }
        }
    }

    Box(modifier = Modifier.fillMaxSize().pageBackground()) {
        NavHost(
            navController = navController,
            startDestination = startDestination,
            modifier = Modifier.fillMaxSize(),
            enterTransition = { EnterTransition.None },
            exitTransition = { ExitTransition.None },
            builder = navGraph,
        )

        if (showBottomNav) {
            // Any route that reaches this point but is none of the three listed tabs is Home,
            // because showBottomNav limits it to the four tab routes.
            val selectedTabId = when (currentRoute) {
                Route.SmartImageGen.value -> "smart_gen"
                Route.Works.value -> "works"
                Route.Profile.value -> "profile"
                else -> "home"
            }
            // Remembered so the bar receives the same click lambda across recompositions.
            val onTabClick = remember(navController, appContext) {
                { tabId: String ->
                    val targetRoute = when (tabId) {
                        "works" -> Route.Works.value
                        "profile" -> Route.Profile.value
                        "smart_gen" -> Route.SmartImageGen.value
                        else -> Route.Home.value
                    }
                    // Only the smart-gen and profile tabs log a page event; home and works
                    // navigate without analytics.
                    if (tabId == "smart_gen") {
                        UmengAnalyticsManager.onEvent(appContext, "AI_Image_page")
                    } else if (tabId == "profile") {
                        UmengAnalyticsManager.onEvent(appContext, "me_page")
                    }
                    // Uses the same save-and-restore pattern as the Home screen shortcuts, so each
                    // tab keeps its own back stack.
                    navController.navigate(targetRoute) {
                        popUpTo(navController.graph.findStartDestination().id) { saveState = true }
                        launchSingleTop = true
                        restoreState = true
                    }
                }
            }
            MiaoChuangBottomNavBar(
                selectedTabId = selectedTabId,
                onTabClick = onTabClick,
                modifier = Modifier.align(Alignment.BottomCenter),
            )
        }

        // Drawn last in the Box, so the loading popup sits above both the nav host and the bottom
        // bar.
        AppLoadingPopup(visible = loadingVisible)
    }
}

/**
 * Navigates to a creation route after removing popUpToRoute and every entry above it, so going
 * back from the new screen skips the records screen.
 */
private fun NavHostController.navigateToCreationFromRecords(
    route: String,
    popUpToRoute: String,
) {
    navigate(route) {
        popUpTo(popUpToRoute) { inclusive = true }
    }
}
