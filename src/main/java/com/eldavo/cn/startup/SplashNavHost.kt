/*
 * Hosts the startup navigation graph in a full-size background box. It starts at a bootstrap
 * destination, moves on to onboarding or login, and hands control back to the caller through
 * onFinish. Each forward navigation pops the destination it leaves, including that destination
 * itself. The onboarding and login destinations read StartupLaunchState.isReviewMode when they
 * compose, so the flag must be set before they appear.
 */
package com.eldavo.cn.startup

import android.app.Activity
import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.eldavo.cn.LanhuDesignDetachScreen
import com.eldavo.cn.OnboardingScreen
import com.eldavo.cn.R
import com.eldavo.cn.WebActivity
import com.eldavo.cn.ui.pageBackground

@Composable
@Suppress("UNUSED_PARAMETER")
fun SplashNavHost(
    application: Application,
    onFinish: () -> Unit
) {
    val controller = rememberNavController()
    val lifecycleOwner = LocalLifecycleOwner.current
    val activityContext = LocalContext.current
    Box(modifier = Modifier
        .fillMaxSize()
        .pageBackground()) {
        NavHost(
            navController = controller,
            startDestination = "bootstrap",
            modifier = Modifier.fillMaxSize()
        ) {
            composable("bootstrap") {
                // Keyed on the controller so the lambda keeps the same identity across
                // recompositions and is rebuilt only if the controller changes.
                val navToOnboarding = remember(controller) {
                    {
                        controller.navigate("onboarding") {
                            // Removing bootstrap from the back stack means Back from onboarding
                            // leaves the graph instead of running bootstrap again.
                            popUpTo("bootstrap") { inclusive = true }
                        }
                    }
                }
                val navToLogin = remember(controller) {
                    {
                        controller.navigate("login") {
                            popUpTo("bootstrap") { inclusive = true }
                        }
                    }
                }
                BootstrapScreen(
                    navController = controller,
                    onNavigateToOnboarding = navToOnboarding,
                    onNavigateToMain = onFinish,
                    onNavigateToLogin = navToLogin
                )
            }
            composable("onboarding") {
                // A plain object property is not Compose state, so a change after this point does
                // not trigger recomposition.
                val isShenhe = StartupLaunchState.isReviewMode
                val navToLogin = remember(controller) {
                    {
                        controller.navigate("login") {
                            // Login replaces onboarding, so Back from login does not return to
                            // onboarding.
                            popUpTo("onboarding") { inclusive = true }
                        }
                    }
                }
                OnboardingScreen(
                    isShenhe = isShenhe,
                    navigateToLogin = navToLogin,
                    onFinish = onFinish
                )
            }
            composable("login") {
                // Resolved here because stringResource is composable and cannot be called inside
                // the click lambdas below.
                val privacy = stringResource(R.string.profile_privacy_policy)
                val agreement = stringResource(R.string.profile_user_agreement)
                // Back from login finishes this activity and those below it in the task, and does
                // nothing if the context is not an Activity.
                val navigateBack = remember(activityContext) {
                    {
                        val activity = activityContext
                        if (activity is Activity) {
                            activity.finishAffinity()
                        }
                    }
                }
                LanhuDesignDetachScreen(
                    onBack = navigateBack,
                    onPrivacyClick = {
                        WebActivity.start(
                            activityContext,
                            "https://legal.example/privacypolicy",
                            privacy
                        )
                    },
                    onUserAgreementClick = {
                        WebActivity.start(
                            activityContext,
                            "https://legal.example/useragreement",
                            agreement
                        )
                    },
                    hideGuestLogin = StartupLaunchState.isReviewMode,
                    onLoginSuccess = onFinish
                )
            }
        }
    }
}
