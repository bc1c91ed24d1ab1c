/*
 * Wires the tiled screen into navigation: back pops the stack and the history action navigates to
 * the tiled history route, both built from the held controller.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce tiled screen; callbacks are remembered per controller.
    internal class EcommerceTiledContent(val navController: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry,
        ) {
            // Keying remember on navController means a replaced controller yields fresh lambdas
            // instead of stale ones.
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            val onNavigateRecords: () -> Unit = remember(navController) {
                { navController.navigate(Route.EcommerceTiledHistory.value) }
            }
            // The records lambda is passed as onOpenHistory.
            EcommerceTiledScreen(
                onBack = onBack,
                onOpenHistory = onNavigateRecords,
            )
        }
    }
