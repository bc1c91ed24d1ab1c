/*
 * Renders the profile destination by building the ProfileScreen click handlers. Two handlers open
 * the membership web page in WebActivity, and the other three navigate with the shared nav
 * controller. The membership URL is built at click time from the base URL read through
 * AppContext's SP helper.
 */
package com.eldavo.cn

import android.content.Context
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ProfileRoute(
  private val context: Context,
  private val membershipRechargeTitle: String,
  private val navController: NavHostController,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    val onRecharge = {
      val baseUrl = AppContext.getInstance().getSPHelper().getBaseUrl()
      val membershipUrl = "$baseUrl/api/v1/vip"
      WebActivity.start(context, membershipUrl, membershipRechargeTitle)
    }
    // Opens the same URL with the same title as onRecharge, and differs only by logging the me_vip
    // analytics event first.
    val onVip = {
      UmengAnalyticsManager.onEvent(context, "me_vip")
      val baseUrl = AppContext.getInstance().getSPHelper().getBaseUrl()
      val vipUrl = "$baseUrl/api/v1/vip"
      WebActivity.start(context, vipUrl, membershipRechargeTitle)
    }
    val onUserProfileDetail = {
      UmengAnalyticsManager.onEvent(context, "me_to_profile")
      navController.navigate(Route.UserProfileDetail.value)
    }
    val onAboutUs = {
      navController.navigate(Route.AboutUs.value)
    }

    // Passing launchSingleTop keeps repeated paywall requests from stacking another copy when the
    // paywall is already on top.
    ProfileScreen(
      onRechargeClick = onRecharge,
      onVipClick = onVip,
      onUserProfileDetail = onUserProfileDetail,
      onAboutUs = onAboutUs,
      onOpenPaywall = { navController.navigate(Route.PremiumPaywall.value) { launchSingleTop = true } },
    )
  }
}
