/*
 * Releases the wrapped ExoPlayer when its DisposableEffect leaves composition or restarts.
 */
package com.eldavo.cn

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

internal class ReleasePlayerOnDispose(
    private val player: ExoPlayer,
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
