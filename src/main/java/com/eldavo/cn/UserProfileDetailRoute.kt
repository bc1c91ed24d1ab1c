/*
 * Renders the user profile detail destination. Back pops the stack, phone binding opens the
 * BindPhone route, and logout resets navigation to the LanhuDesignDetach route.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class UserProfileDetailRoute(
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
    val onNavigateLanhu = {
      // Clear the whole back stack before showing the login screen
      navController.navigate(Route.LanhuDesignDetach.value) {
        // popUpTo(0) with inclusive removes every entry, including the graph root, so back from
        // the new screen cannot return to any earlier screen.
        popUpTo(0) { inclusive = true }
      }
    }
    val onBindPhone = {
      navController.navigate(Route.BindPhone.value)
    }
    UserProfileDetailScreen(
      onBackClick = onBack,
      onLogoutNavigateLanhu = onNavigateLanhu,
      onBindPhone = onBindPhone,
    )
  }
}
