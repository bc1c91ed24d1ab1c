/*
 * Each Unit collected navigates to LanhuDesignDetach, popping up to id 0 inclusive first. Unlike
 * the bind-phone collector, it sets no launchSingleTop.
 */
package com.eldavo.cn

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateToLanhuDesignDetach(
    private val navController: NavHostController,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        navController.navigate(Route.LanhuDesignDetach.value) {
            popUpTo(0) { inclusive = true }
        }
    }
}
