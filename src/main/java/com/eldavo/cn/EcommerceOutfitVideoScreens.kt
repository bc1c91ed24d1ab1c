package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.eldavo.cn.ui.pageBackgroundEnd

private const val OUTFIT_TEMPLATE_LIST_TYPE = 2

private val PageBg = pageBackgroundEnd
internal val TextGray900 = Color(0xFF111827)
internal val TextGray800 = Color(0xFF1F2937)
internal val TextGray600 = Color(0xFF4B5563)
internal val TextGray400 = Color(0xFF9CA3AF)
internal val TextGray300 = Color(0xFFD1D5DB)
internal val BorderGray50 = Color(0xFFF9FAFB)
private val BorderGray100 = Color(0xFFF3F4F6)
private val BorderIndigo100 = Color(0xFFE0E7FF)
internal val Indigo500 = Color(0xFF6366F1)
private val VioletAccent = Color(0xFF8B5CF6)

/**
 * These are four fixed templates with ids 1 to 4. Their labels come from string resources.
 */
private fun fallbackOutfitTemplates(context: Context): List<VideoTemplate> = listOf(
    VideoTemplate(1, context.getString(R.string.outfit_template_label_1), 
        "https://images.unsplash.com/photo-1515886657613-9f3515b0c78f?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-girl-in-a-yellow-dress-walking-in-a-field-of-flowers-42207-large.mp4"),
    VideoTemplate(2, context.getString(R.string.outfit_template_label_2), 
        "https://images.unsplash.com/photo-1539109132314-3475d24c2195?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-young-woman-with-glasses-reading-a-book-in-the-library-42289-large.mp4"),
    VideoTemplate(3, context.getString(R.string.outfit_template_label_3), 
        "https://images.unsplash.com/photo-1492707892479-7bc8d5a4ee93?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-smartly-dressed-woman-walking-through-a-glass-walled-hallway-42296-large.mp4"),
    VideoTemplate(4, context.getString(R.string.outfit_template_label_4), 
        "https://images.unsplash.com/photo-1529139513462-427c3e536bf3?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-young-woman-skating-through-a-city-street-at-night-42232-large.mp4")
)

private fun Modifier.dashedRoundRectBorder(
    strokeWidthDp: Dp,
    color: Color,
    cornerRadiusDp: Dp
): Modifier = this.then(Modifier.drawBehind {
    // The rectangle is inset by half the stroke width so the whole stroke stays inside the bounds
    // and is not clipped. For example, a 2dp stroke at density 2 is 4px wide, so it is drawn from
    // (2, 2) with a size of width − 4 by height − 4.
    val strokePx = strokeWidthDp.toPx()
    drawRoundRect(
        color = color,
        topLeft = Offset(strokePx / 2, strokePx / 2),
        size = Size(size.width - strokePx, size.height - strokePx),
        cornerRadius = CornerRadius(cornerRadiusDp.toPx(), cornerRadiusDp.toPx()),
        style = Stroke(
            width = strokeWidthDp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
        )
    )
})

@Composable
internal fun TemplateVideoPlayer(url: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val mediaUri = remember(url) { Uri.parse(url) }
    // The player is keyed on the URL, so a new URL builds a fresh player. Playback then restarts
    // from the start of the new clip.
    val exoPlayer = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(mediaUri))
            // The single item loops forever, so the preview never ends on a blank frame.
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
            playWhenReady = true
        }
    }
    // This releases the player when the composable leaves, and also releases the old one when a
    // URL change swaps in a new player. Without it, the decoders of every earlier player would
    // stay held.
    DisposableEffect(exoPlayer) {
        onDispose { exoPlayer.release() }
    }
    // The factory runs only once per view. The update step re-attaches the current player after a
    // URL change, so the view never keeps a released one.
    AndroidView(
        factory = { viewContext ->
            PlayerView(viewContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                player = exoPlayer
                useController = true
            }
        },
        modifier = modifier,
        update = { view -> view.player = exoPlayer }
    )
}

@Composable
private fun OutfitTemplatePreviewDialog(
    template: VideoTemplate,
    onDismiss: () -> Unit,
    onSelect: () -> Unit
) {
    val closeDesc = stringResource(R.string.common_close)
    val selectText = stringResource(R.string.outfit_select_template)
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    // The card can grow to at most 85% of the screen height. For example, an 800dp screen gives a
    // 680dp limit.
    val dialogMaxHeight = (screenHeightDp * 0.85f).dp
    // With the platform default width turned off, the Box can fill the whole window. The dimmed
    // backdrop then covers the screen, and a tap anywhere outside the card reaches its dismiss
    // handler.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Tapping the backdrop dismisses the dialog. It has no ripple because the indication is
        // null.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss
                ),
            contentAlignment = Alignment.Center
        ) {
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .heightIn(max = dialogMaxHeight)
                    .clickable(enabled = false, onClick = {}),
                shape = RoundedCornerShape(32.dp),
                color = Color(0xFFF8F9FA),
                shadowElevation = 8.dp
            ) {
                OutfitTemplatePreviewContent(
                    onDismiss = onDismiss,
                    template = template,
                    closeDesc = closeDesc,
                    onSelect = onSelect,
                    selectText = selectText
                )
            }
        }
    }
}
