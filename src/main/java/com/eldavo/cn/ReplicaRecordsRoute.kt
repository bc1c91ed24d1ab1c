/*
 * Renders the replica records destination. Back pops the stack, and create delegates to
 * navigateToCreationFromRecords, passing the replica route for both of its route arguments.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ReplicaRecordsRoute(
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    val onBack: () -> Unit = {
      navController.popBackStack()
    }
    val onCreate = {
      navigateToCreationFromRecords(navController, Route.Replica.value, Route.Replica.value)
    }
    ReplicaRecordsScreen(
      onNavigateBack = onBack,
      onNavigateToCreate = onCreate,
    )
  }
}
