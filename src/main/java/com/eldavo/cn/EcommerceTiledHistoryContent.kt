package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce tiled history screen; callbacks are remembered per controller.
    internal class EcommerceTiledHistoryContent(val navController: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            entry: NavBackStackEntry,
        ) {
            // A new controller instance forces a rebuild, so the lambdas never keep a replaced
            // controller.
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            val onNavigateCreation: () -> Unit = remember(navController) {
                {
                    navigateToCreationFromRecords(navController, Route.EcommerceTiled.value, Route.EcommerceTiled.value)
                }
            }
            EcommerceTiledHistoryScreen(
                onBack = onBack,
                onContinueEdit = onNavigateCreation,
            )
        }
    }
