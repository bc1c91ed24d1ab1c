package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce outfit video records screen.
    internal class EcommerceOutfitVideoRecordsContent(val navController: NavHostController) {
        /**
         * Runs each time the host composes this destination. The scope and the back stack entry
         * are unused.
         */
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
        ) {
            EcommerceOutfitVideoRecordsScreen(
                onBack = { navController.popBackStack() },
                onContinueEdit = {
                    navigateToCreationFromRecords(navController, Route.EcommerceOutfit.value, Route.EcommerceOutfit.value)
                },
            )
        }
    }
