/*
 * Plays one video full screen. A remembered ExoPlayer is built for the uri and starts playing once
 * it is prepared. A DisposableEffect keyed on that player hands it to ReleasePlayerOnDispose. A
 * PlayerView hosted through AndroidView shows the player under a white-on-black top bar.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

/** Full-screen player for one video (a remote URL or a local uri), with the player's own controls. */
@Composable
fun VideoPreviewScreen(
    title: String,
    videoUri: Uri,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Keyed on videoUri, so a new uri builds a new player, and playWhenReady makes playback start
    // by itself once prepare() reaches the ready state.
    val player = remember(videoUri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUri))
            prepare()
            playWhenReady = true
        }
    }
    // Keyed on the player, so this effect is disposed both when a new uri yields a new player and
    // when the screen leaves composition.
    DisposableEffect(player) { ReleasePlayerOnDispose(player) }
    Column(Modifier.fillMaxSize().background(Color.Black)) {
        SimpleScaffoldTopBar(title, onBack, contentColor = Color.White)
        Box(Modifier.weight(1f).fillMaxWidth().navigationBarsPadding()) {
            // factory runs once per view, so update reassigns the player on each recomposition,
            // which is what puts a newly built player into the existing view.
            AndroidView(
                factory = { PlayerView(it).apply { this.player = player } },
                modifier = Modifier.fillMaxSize(),
                update = { it.player = player },
            )
        }
    }
}
