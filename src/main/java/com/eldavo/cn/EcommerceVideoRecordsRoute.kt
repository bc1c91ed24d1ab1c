/*
 * Wraps EcommerceVideoRecordsScreen for the navigation graph. The first positional callback pops
 * the back stack. The second hands the controller to navigateToCreationFromRecords, with
 * Route.EcommerceVideo.value given for both of its route arguments.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class EcommerceVideoRecordsRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        EcommerceVideoRecordsScreen(
            {
                navController.popBackStack()
            },
            {
                navigateToCreationFromRecords(
                    navController,
                    Route.EcommerceVideo.value,
                    Route.EcommerceVideo.value,
                )
            }
        )
    }
}
