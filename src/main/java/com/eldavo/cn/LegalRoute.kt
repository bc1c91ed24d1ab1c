/*
 * Renders the legal destination. The screen's back click pops the back stack, and each of the two
 * link clicks opens a web page in WebActivity under its matching localized title.
 */
package com.eldavo.cn

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class LegalRoute(
  private val navController: NavHostController,
  private val context: Context,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    // Titles are resolved here during composition because stringResource can only be called from a
    // composable, not from inside the click lambdas.
    val privacyTitle = stringResource(R.string.profile_privacy_policy)
    val userAgreementTitle = stringResource(R.string.profile_user_agreement)
    val onBack: () -> Unit = {
      navController.popBackStack()
    }
    val onPrivacy = {
      WebActivity.start(context, "https://api.app.example/privacypolicy", privacyTitle)
    }
    val onUserAgreement = {
      WebActivity.start(context, "https://api.app.example/useragreement", userAgreementTitle)
    }
    // The title bar is shown here so this screen offers its own back action.
    LanhuDesignDetachScreen(
      onBack = onBack,
      onPrivacyClick = onPrivacy,
      onUserAgreementClick = onUserAgreement,
      showTitleBar = true,
    )
  }
}
