/*
 * Each Unit collected pushes BindPhone. launchSingleTop stops repeated emissions from stacking
 * copies while it is already on top.
 */
package com.eldavo.cn

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

internal class NavigateToBindPhone(
    private val navController: NavHostController,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        navController.navigate(Route.BindPhone.value) {
            launchSingleTop = true
        }
    }
}
