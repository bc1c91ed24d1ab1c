/*
 * Renders the replica destination and connects its back, records and video-click callbacks to the
 * shared nav controller.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ReplicaRoute(
  private val navController: NavHostController,
  private val videoPreviewTitle: String,
  private val previewVideoTitle: String,
) {
  @Composable
  operator fun invoke(
    scope: AnimatedContentScope,
    entry: NavBackStackEntry,
  ) {
    val onBack: () -> Unit = {
      navController.popBackStack()
    }
    val onNavigateToRecords = {
      navController.navigate(Route.ReplicaRecords.value)
    }
    // The screen reports a Uri. It is converted to its string form and handed, with the nav
    // controller and both preview titles, to openVideoPreview.
    val onPreviewVideo = { uri: Uri ->
      val videoUri = uri.toString()
      openVideoPreview(videoPreviewTitle, navController, videoUri, previewVideoTitle)
    }

    ReplicaScreen(
      onNavigateBack = onBack,
      onNavigateToRecords = onNavigateToRecords,
      onVideoClick = onPreviewVideo,
    )
  }
}
