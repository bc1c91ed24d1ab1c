/*
 * Wraps EcommerceVideoScreen for the navigation graph. The first positional callback pops the back
 * stack. The second pushes Route.EcommerceVideoRecords, whose own route class can then call
 * navigateToCreationFromRecords with Route.EcommerceVideo.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class EcommerceVideoRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        EcommerceVideoScreen(
            {
                navController.popBackStack()
            },
            {
                navController.navigate(Route.EcommerceVideoRecords.value)
            }
        )
    }
}
