package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Destination content for the action imitation history screen; callbacks are remembered per controller.
internal class ActionImitationHistoryContent(val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each lambda is rebuilt only when navController is a different instance, so it always
        // acts on the current controller.
        ActionImitationHistoryScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onNavigateCreation = remember(navController) { { navigateToCreationFromRecords(navController, Route.ActionImitation.value, Route.ActionImitation.value) } },
        )
    }
}
