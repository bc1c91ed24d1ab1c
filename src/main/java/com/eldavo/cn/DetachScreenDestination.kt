/*
 * Wires the detach sign-in screen into navigation: invoke resolves two localized page titles, then
 * supplies callbacks that pop back, open the privacy policy and user agreement in WebActivity, and
 * move to Home after login. Each callback is wrapped in remember keyed on what it captures, so it
 * keeps its identity across recompositions until a key changes.
 */
package com.eldavo.cn

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.eldavo.cn.startup.StartupLaunchState

internal class DetachScreenDestination(
    private val navController: NavHostController,
    private val context: Context,
) {
    @Composable
    operator fun invoke(
        animatedScope: AnimatedContentScope,
        backStackEntry: NavBackStackEntry,
    ) {
        // Titles are read during composition so each can serve as a remember key below; a new
        // string rebuilds the click lambda that captures it.
        val privacyPolicyTitle = stringResource(R.string.profile_privacy_policy)
        val userAgreementTitle = stringResource(R.string.profile_user_agreement)
        LanhuDesignDetachScreen(
            onBack = remember(navController) { { navController.popBackStack() } },
            onPrivacyClick = remember(context, privacyPolicyTitle) {
                {
                    WebActivity.start(
                        context = context,
                        url = "https://api.app.example/privacypolicy",
                        title = privacyPolicyTitle,
                    )
                }
            },
            onUserAgreementClick = remember(context, userAgreementTitle) {
                {
                WebActivity.start(
                        context = context,
                        url = "https://api.app.example/useragreement",
                        title = userAgreementTitle,
                    )
                }
            },
            // Review mode hides guest sign-in, as at startup.
            hideGuestLogin = StartupLaunchState.isReviewMode,
            onLoginSuccess = remember(navController) {
                {
                    navController.navigate(Route.Home.value) {
                        // Pops up to destination id 0, inclusive, before pushing Home; the paywall
                        // destination instead pops to the graph's start destination.
                        popUpTo(0) { inclusive = true }
                    }
                }
            },
        )
    }
}
