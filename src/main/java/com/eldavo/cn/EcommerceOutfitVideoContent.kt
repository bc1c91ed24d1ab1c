package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

    // Destination content for the e-commerce outfit video screen.
    internal class EcommerceOutfitVideoContent(val navController: NavHostController) {
        @Composable
        operator fun invoke(
            scope: AnimatedContentScope,
            it: NavBackStackEntry,
        ) {
            EcommerceOutfitVideoScreen(
                onBack = { navController.popBackStack() },
                onOpenRecords = { navController.navigate(Route.EcommerceOutfitRecords.value) },
            )
        }
    }
