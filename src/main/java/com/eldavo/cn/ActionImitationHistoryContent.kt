package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the action imitation history screen; callbacks are remembered per controller.
    internal class ActionImitationHistoryContent(val navController: NavHostController) {
        /**
         * Runs each time the host composes this destination. The scope and the entry are not read
         * here.
         */
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
        ) {
            // A different controller instance rebuilds the lambdas, so back never pops a replaced
            // controller.
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            val onNavigateCreation: () -> Unit = remember(navController) {
                {
                    navController.navigateToCreationFromRecords(Route.ActionImitation.value, Route.ActionImitation.value)
                }
            }
            ActionImitationHistoryScreen(
                onBack = onBack,
                onNavigateCreation = onNavigateCreation,
            )
        }
    }
