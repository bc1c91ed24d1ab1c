/*
 * Releases the ExoPlayer when this leaves composition, or when a different player instance is
 * passed in.
 */
package com.eldavo.cn

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.media3.exoplayer.ExoPlayer

@Composable
internal fun PlayerReleaseEffect(player: ExoPlayer) {
    DisposableEffect(player) { onDispose { player.release() } }
}
