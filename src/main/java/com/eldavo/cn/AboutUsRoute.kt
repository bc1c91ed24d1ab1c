/*
 * Renders the about-us destination and wires the screen's back click to pop the shared nav
 * controller's back stack.
 */
package com.eldavo.cn

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class AboutUsRoute(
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
    AboutUsScreen(onBackClick = onBack)
  }
}
