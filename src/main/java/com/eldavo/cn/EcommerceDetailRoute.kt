/*
 * Wraps EcommerceDetailScreen for the navigation graph. Its first positional callback pops the
 * back stack. Its second pushes Route.EcommerceDetailHistory onto the NavHostController captured
 * at construction.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class EcommerceDetailRoute(
    private val navController: NavHostController,
) {
    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
    ) {
        EcommerceDetailScreen(
            {
                navController.popBackStack()
            },
            {
                navController.navigate(Route.EcommerceDetailHistory.value)
            },
        )
    }
}
