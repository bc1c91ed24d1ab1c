package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the action imitation screen; callbacks are remembered per controller.
    internal class ActionImitationContent(val navController: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
        ) {
            // The lambdas are rebuilt when navController is a different instance, so back and the
            // history route always act on the current controller.
            val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }
            val onNavigateRecords: () -> Unit = remember(navController) {
                {
                    navController.navigate(Route.ActionImitationHistory.value)
                }
            }
            ActionImitationScreen(
                onBack = onBack,
                onNavigateRecords = onNavigateRecords,
            )
        }
    }
