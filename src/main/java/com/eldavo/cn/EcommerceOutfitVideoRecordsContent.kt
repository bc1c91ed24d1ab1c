package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

// Destination content for the e-commerce outfit video records screen; callbacks are remembered per controller.
internal class EcommerceOutfitVideoRecordsContent(val navController: NavHostController) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        // Each lambda is rebuilt only when navController is a different instance, so it always
        // acts on the current controller.
        EcommerceOutfitVideoRecordsScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onContinueEdit = remember(navController) { { navigateToCreationFromRecords(navController, Route.EcommerceOutfit.value, Route.EcommerceOutfit.value) } },
        )
    }
}
