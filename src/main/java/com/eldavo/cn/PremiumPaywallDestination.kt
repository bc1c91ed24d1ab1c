/*
 * Hosts the paywall as a navigation destination, giving it one callback that returns to Home and
 * one that opens the user profile detail route, both remembered per controller.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController

internal class PremiumPaywallDestination(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        PremiumPaywallScreen(
            onHome = remember(navController) {
                {
                    navController.navigate(Route.Home.value) {
                        // findStartDestination descends nested graphs to the actual start screen;
                        // popping it inclusive removes it and everything above it before Home is
                        // pushed.
                        popUpTo(navController.graph.findStartDestination().id) {
                            inclusive = true
                        }
                    }
                }
            },
            onOpenUserProfileDetail = remember(navController) {
                { navController.navigate(Route.UserProfileDetail.value) }
            },
        )
    }
}
