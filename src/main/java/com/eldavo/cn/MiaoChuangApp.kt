/*
 * Root Compose screen that owns the navigation controller, registers every route in one remembered
 * graph, and overlays a bottom tab bar and a global loading popup on the `NavHost`. Two event
 * buses are collected for as long as this composition lives, so code outside the UI can push the
 * user to the logout destination or the bind-phone screen. The current route, with its query part
 * removed, decides whether the tab bar shows and which tab is selected, and it is reported to
 * analytics on each change. The two helpers below build navigation calls that screens share for
 * video preview and for leaving record lists.
 */
package com.eldavo.cn

import android.net.Uri
import android.widget.Toast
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

@Composable
fun MiaoChuangApp() {
    val navController = rememberNavController()
    val appContext = LocalContext.current
    // These strings are read here because `stringResource` is composable; the click callbacks, the
    // graph builder and `openVideoPreview` cannot call it, so they receive plain strings instead.
    val videoPreviewTitle = stringResource(R.string.video_preview_title)
    val paywallOpenMembership = stringResource(R.string.paywall_open_membership)
    val previewVideoTitle = stringResource(R.string.preview_video_title)

    // A forced logout (the saved user is already cleared) empties the back stack and shows login.
    LaunchedEffect(Unit) {
        // With a `Unit` key this collector starts once and keeps running until `MiaoChuangApp`
        // leaves composition. Each emission is handled by the object passed to `collect`.
        AuthEventBus.forceLogout.collect(NavigateToLanhuDesignDetach(navController))
    }

    LaunchedEffect(Unit) {
        // Any emission opens the bind-phone screen. That screen closes itself through
        // `popBackStack` when the user goes back or when binding succeeds.
        BindPhoneEventBus.openBindPhone.collect(NavigateToBindPhone(navController))
    }

    // Remembered so `NavHost` receives the same start destination on every recomposition.
    val startDestination = remember { Route.Home.value }
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Registered routes can carry a query template, for example "a?b={b}", and this cut reduces
    // them to "a". The tab checks below then compare bare route names. The value is null until the
    // graph has a back stack entry.
    val currentRoute = navBackStackEntry?.destination?.route?.substringBefore("?")
    // Keyed on the route, so the page is reported once per route change, not on every
    // recomposition.
    LaunchedEffect(currentRoute) { UmengAnalyticsManager.trackPage(currentRoute) }
    val loadingVisible by TaskApiLoadingHub.visibleState
    // The bar shows only on these four tab routes; every other route, including video preview,
    // hides it.
    val showBottomNav =
        currentRoute == Route.Home.value ||
            currentRoute == Route.SmartImageGen.value ||
            currentRoute == Route.Works.value ||
            currentRoute == Route.Profile.value

    // The builder is remembered and rebuilt only when one of its keys changes, such as the
    // localized strings. Most destinations call a factory that returns a function, which is then
    // invoked with the destination's scope and back stack entry.
    val navGraph: NavGraphBuilder.() -> Unit = remember(appContext, navController, videoPreviewTitle, paywallOpenMembership, previewVideoTitle) {
        {
            composable(Route.Home.value) { entry -> HomeRouteContent(appContext, navController)(this, entry) }
            composable(Route.SmartImageGen.value) {
                SmartImageGenScreen()
            }
            composable(Route.LanhuDesignDetach.value) { entry -> DetachScreenDestination(navController, appContext)(this, entry) }
            composable(Route.Works.value) { entry -> WorksDestination(videoPreviewTitle, navController)(this, entry) }
            composable(Route.Profile.value) { entry -> ProfileRoute(appContext, paywallOpenMembership, navController)(this, entry) }
            composable(Route.AboutUs.value) { entry -> AboutUsRoute(navController)(this, entry) }
            composable(Route.UserProfileDetail.value) { entry -> UserProfileDetailRoute(navController)(this, entry) }
            composable(Route.BindPhone.value) {
                // The screen sends the code and binds the phone; the refreshed user is saved by then.
                BindPhoneScreen(
                    onBack = { navController.popBackStack() },
                    onBound = {
                        Toast.makeText(appContext, R.string.bind_phone_success, Toast.LENGTH_SHORT).show()
                        navController.popBackStack()
                    },
                )
            }
            composable(Route.Replica.value) { entry -> ReplicaRoute(navController, videoPreviewTitle, previewVideoTitle)(this, entry) }
            composable(Route.ReplicaRecords.value) { entry -> ReplicaRecordsRoute(navController)(this, entry) }
            composable(Route.EcommerceVideo.value) { entry -> EcommerceVideoRoute(navController)(this, entry) }
            composable(Route.EcommerceVideoRecords.value) { entry -> EcommerceVideoRecordsRoute(navController)(this, entry) }
            composable(Route.EcommerceDetail.value) { entry -> EcommerceDetailRoute(navController)(this, entry) }
            composable(Route.EcommerceDetailHistory.value) { entry -> EcommerceDetailHistoryContent(navController)(this, entry) }
            composable(Route.EcommerceTiled.value) { entry -> EcommerceTiledContent(navController)(this, entry) }
            composable(Route.EcommerceTiledHistory.value) { entry -> EcommerceTiledHistoryContent(navController)(this, entry) }
            composable(Route.EcommerceOutfit.value) { entry -> EcommerceOutfitVideoContent(navController)(this, entry) }
            composable(Route.EcommerceOutfitRecords.value) { entry -> EcommerceOutfitVideoRecordsContent(navController)(this, entry) }
            composable(Route.ActionImitation.value) { entry -> ActionImitationContent(navController)(this, entry) }
            composable(Route.ActionImitationHistory.value) { entry -> ActionImitationHistoryContent(navController)(this, entry) }
            composable(Route.VideoPrompt.value) { entry ->
                VideoPromptScreenDestination(navController, videoPreviewTitle, previewVideoTitle)(this, entry)
            }
            composable(Route.VideoPromptRecords.value) { entry ->
                VideoPromptRecordsDestination(navController, videoPreviewTitle, previewVideoTitle)(this, entry)
            }
            composable(Route.PremiumPaywall.value) { entry -> PremiumPaywallDestination(navController)(this, entry) }
            // `uri` is a string argument with no default, so every navigation here must supply it.
            // `title` falls back to the generic preview title when a caller omits it.
            composable(
                route = Route.VideoPreview.value,
                arguments = listOf(
                    navArgument("uri") { type = NavType.StringType },
                    navArgument("title") { type = NavType.StringType; defaultValue = videoPreviewTitle },
                ),
            ) { entry -> VideoPreviewDestination(videoPreviewTitle, navController)(this, entry) }
        }
    }

    // The children draw in order: the `NavHost` first, then the bottom-aligned bar, then the
    // loading popup last, so the popup sits on top of both.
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
            // The `else` branch covers the Home route, because `showBottomNav` limits
            // `currentRoute` to the four tab routes.
            val selectedTabId = when (currentRoute) {
                Route.SmartImageGen.value -> "smart_gen"
                Route.Works.value -> "works"
                Route.Profile.value -> "profile"
                else -> "home"
            }
            // Remembering the lambda gives the bar the same callback across recompositions while
            // the controller and context stay the same.
            val onTabClick = remember(navController, appContext) {
                { tabId: String ->
                    val targetRoute = when (tabId) {
                        "works" -> Route.Works.value
                        "profile" -> Route.Profile.value
                        "smart_gen" -> Route.SmartImageGen.value
                        else -> Route.Home.value
                    }
                    // Only these two tabs log a click event; Home and Works send nothing here
                    // beyond the page tracking above.
                    if (tabId == "smart_gen") {
                        UmengAnalyticsManager.onEvent(appContext, "AI_Image_page")
                    } else if (tabId == "profile") {
                        UmengAnalyticsManager.onEvent(appContext, "me_page")
                    }
                    // Together these options keep at most one copy of each tab on the stack. The
                    // tab being left has its state saved, and a tab returned to gets its saved
                    // state and stack back. Pressing back from any tab returns to the start
                    // destination.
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

        AppLoadingPopup(visible = loadingVisible)
    }
}

/**
 * Opens the shared video preview route; the title falls back to the generic preview title.
 * Both values are percent-encoded so characters like "&", "?" and "=" inside a URL or title
 * cannot split the query string, e.g. "a.mp4?t=1" becomes "a.mp4%3Ft%3D1".
 */
internal fun openVideoPreview(
    videoPreviewTitle: String,
    navController: NavHostController,
    uri: String,
    title: String = videoPreviewTitle,
) {
    val encodedUri = Uri.encode(uri)
    val encodedTitle = Uri.encode(title)
    // This literal has to match the pattern registered for `Route.VideoPreview`. If no destination
    // matches, `navigate` throws.
    navController.navigate("video_preview?uri=$encodedUri&title=$encodedTitle")
}

/**
 * This opens `route` and first pops everything down to and including `popUpToRoute`. For example,
 * the stack Home, Replica, ReplicaRecords, navigated to Replica with Replica as `popUpToRoute`,
 * becomes Home followed by a fresh Replica. The old creation screen and its records list are
 * removed rather than duplicated.
 */
internal fun navigateToCreationFromRecords(
    navController: NavHostController,
    route: String,
    popUpToRoute: String,
) {
    navController.navigate(route) {
        popUpTo(popUpToRoute) { inclusive = true }
    }
}
