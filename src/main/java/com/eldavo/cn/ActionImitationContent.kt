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
        entry: NavBackStackEntry,
    ) {
        // Each lambda is rebuilt only when navController is a different instance, so it always
        // acts on the current controller.
        ActionImitationScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onNavigateRecords = remember(navController) { { navController.navigate(Route.ActionImitationHistory.value) } },
        )
    }
}
