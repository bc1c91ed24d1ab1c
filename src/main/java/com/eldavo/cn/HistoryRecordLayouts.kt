/*
 * Provides shared pieces for the record screens: the page frame with its scrolling body, the
 * empty-list hint, a mapping from raw status words to card states, and full-screen dialogs for
 * images and video. The single-image preview is the gallery dialog with a one-item list, so both
 * share the pager, close button and save button. The video dialog builds an ExoPlayer for each
 * Uri, passes it to PlayerReleaseEffect, and attaches it to a PlayerView hosted through
 * AndroidView.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.eldavo.cn.ui.pageBackgroundEnd

/** Solid page colour of the record screens, the page gradient's outer edge. */
internal val recordListPageBg = pageBackgroundEnd

/**
 * Records page: top bar with back and title over a scrolling column that holds the caller's
 * loading / error / empty / card states. The AI-generated note shows under the title while the
 * list has items.
 */
@Composable
fun RecordListScreenChrome(
    title: String,
    onBack: () -> Unit,
    hasItems: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The outer column fills the screen with the page colour, and the top bar takes its natural
    // height.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(recordListPageBg),
    ) {
        // The AI-generated note is shown only while hasItems is true, so loading, error and empty
        // states appear without it.
        FeatureScreenTopBar(title = title, onBack = onBack, showAiGeneratedNote = hasItems)
        // weight(1f) bounds this column to the height left under the top bar, so content scrolls
        // inside that area. The paddings come after verticalScroll, so they sit inside the
        // scrolled content and the 24 dp bottom gap scrolls with the list.
        Column(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            content = content,
        )
    }
}

@Composable
fun RecordEmptyHistoryHint() {
    // The hint is centred across the full width, with 48 dp of space above and below.
    Text(
        text = stringResource(R.string.common_no_data),
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 48.dp),
        color = Color(0xFF9CA3AF),
        fontSize = 13.sp,
        textAlign = TextAlign.Center,
    )
}

/**
 * A record's status ("completed", "failed", "part_failed", "processing", or a raw server word)
 * -> card state: failure words first, then done words; anything else is still processing.
 */
fun normalizedWorkStatusToRecordUi(status: String): RecordJobUiStatus {
    // Trimming and lowercasing make " Completed " and "COMPLETED" match the same way.
    val s = status.trim().lowercase()
    return when {
        // Failure words are tested first. So "part_failed" maps to FAILED, and
        // "completed_with_error" also maps to FAILED even though it contains "complete".
        s.contains("fail") || s.contains("error") -> RecordJobUiStatus.FAILED
        // "done" and "complete" match anywhere in the word, but "success" and "finished" must
        // match exactly. So "successful" and an empty status both fall through to PROCESSING.
        s.contains("done") || s.contains("complete") || s == "success" || s == "finished" -> RecordJobUiStatus.COMPLETED
        else -> RecordJobUiStatus.PROCESSING
    }
}

/** The bundled e-commerce demo clip, played when a record has no playable result URL. */
fun demoResultVideoUri(): Uri = Uri.parse("android.resource://com.eldavo.cn/${R.raw.dialog_ecom_video}")

/**
 * Full-screen pager over images (Uri or URL string), opened at initialIndex, with close, page
 * counter and a button that saves the current image to the gallery.
 */
@Composable
fun FullscreenImageGalleryDialog(
    uris: List<Any>,
    initialIndex: Int,
    onDismiss: () -> Unit,
) {
    val closeText = stringResource(R.string.common_close)
    val downloadCurrentText = stringResource(R.string.history_download_current_image)
    val saveMedia = rememberMediaSaver()
    // The page count is read from uris.size through the lambda. initialIndex applies only when the
    // pager state is first created; a later change to it does not move the pager.
    val pagerState = rememberPagerState(initialPage = initialIndex) { uris.size }
    // Page content is rebuilt only when the uris list changes by equality, not on every
    // recomposition.
    val pageContent = remember(uris) { FullscreenImageContent(uris) }
    // usePlatformDefaultWidth = false lets the dialog span the full screen width instead of the
    // platform's default dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        ) {
            HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
                pageContent.invoke(this, page)
            }
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp),
            ) { CloseIconContent(closeText).invoke() }
            // The counter is 1-based and appears only with more than one image. Page 0 of three
            // shows "1/3".
            if (uris.size > 1) {
                Text(
                    text = "${pagerState.currentPage + 1}/${uris.size}",
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .statusBarsPadding()
                        .padding(top = 20.dp),
                    color = Color.White,
                    fontSize = 14.sp,
                )
            }
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .navigationBarsPadding()
                    .padding(bottom = 24.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(Color.White.copy(alpha = 0.12f))
                    .clickable {
                        // getOrNull skips the save if the current page has no matching item. Each
                        // item is passed through toString, so Uri and String entries both reach
                        // the saver as strings; the second argument is always false here.
                        uris.getOrNull(pagerState.currentPage)?.let { saveMedia(it.toString(), false) }
                    }
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) { FullscreenImageGalleryDownloadLabel(downloadCurrentText) }
        }
    }
}

@Composable
fun FullscreenImagePreviewDialog(
    imageUri: Uri,
    onDismiss: () -> Unit,
) {
    // A one-item list opens at index 0 and never shows the page counter.
    FullscreenImageGalleryDialog(uris = listOf(imageUri), initialIndex = 0, onDismiss = onDismiss)
}

/** Full-screen player for one video, with controls and a close button. */
@Composable
fun FullscreenVideoPreviewDialog(
    videoUri: Uri,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current
    val closeText = stringResource(R.string.common_close)
    // The player is keyed on videoUri, so a new Uri builds a new player. prepare() followed by
    // playWhenReady starts playback as soon as the media is ready.
    val player = remember(videoUri) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUri))
            prepare()
            playWhenReady = true
        }
    }
    PlayerReleaseEffect(player)
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
        ) {
            // The factory attaches the player when the view is created. update assigns it again on
            // recomposition, so the view follows a new player when videoUri changes.
            AndroidView(
                factory = { viewContext ->
                    PlayerView(viewContext).apply {
                        this.player = player
                        // useController turns on PlayerView's built-in playback controls.
                        useController = true
                    }
                },
                modifier = Modifier.fillMaxSize(),
                update = { view -> view.player = player },
            )
            IconButton(
                onClick = onDismiss,
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(8.dp),
            ) { CloseIconContent(closeText).invoke() }
        }
    }
}
