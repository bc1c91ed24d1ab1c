/*
 * Shows one flat-lay batch's detail in a full-screen dialog and opens a tapped result image in a
 * fullscreen gallery. TiledBatchDetailOverlay holds the gallery state: either null, or a list of
 * image URLs paired with the index to start at. It passes that state down so a tap in the grid can
 * set it, and it shows FullscreenImageGalleryDialog while the state is non-null. Dismissing the
 * gallery clears it again. Only entries starting with "http" are passed on as results, and the
 * optional regenerate button sits below the scrollable detail. TiledBatchDetailContent lays out
 * the header, date, settings line, status row and a three-column image grid.
 */
package com.eldavo.cn

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.eldavo.cn.ui.NetworkImage

/**
 * Accent colour shared by the regenerate button, the download-all button and the processing
 * indicator in this file.
 */
private val Indigo500 = Color(0xFF6366F1)

/**
 * A batch's detail, full screen while visible: its settings, status and images (a tap opens the
 * gallery), download all, and, where the caller offers it, continue editing.
 */
@Composable
internal fun TiledBatchDetailOverlay(
    visible: Boolean,
    dateText: String,
    batchCount: Int,
    bgLabel: String,
    bgColor: Color,
    ratio: String,
    resolution: String,
    status: RecordJobUiStatus,
    failureReason: String?,
    originalImages: List<String>,
    onClose: () -> Unit,
    onDownloadAll: () -> Unit,
    onContinueEdit: (() -> Unit)? = null,
) {
    // Returns before the gallery state is remembered, so hiding the overlay drops that state, and
    // showing it again starts with no gallery open.
    if (!visible) return
    // Null while no gallery is open; otherwise it holds the full URL list and the index of the
    // tapped image, written by a tap in the grid.
    val imageGallery = remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    // usePlatformDefaultWidth = false lets the dialog take the full screen width instead of the
    // platform's narrower dialog width.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        Column(Modifier.fillMaxSize()) {
            // weight(1f) gives the detail all the height the optional button leaves, which keeps
            // that button pinned at the bottom.
            Box(Modifier.weight(1f)) {
                // Strings are resolved here and passed down as plain text. A null failureReason
                // becomes an empty string. Only URLs starting with "http" are passed as results,
                // so any other entry is left out of the count, the grid and the download-all
                // check.
                TiledBatchDetailSurface(
                    onDismiss = onClose,
                    status = status,
                    onDownloadAll = onDownloadAll,
                    imageGallery = imageGallery,
                    closeText = stringResource(R.string.common_close),
                    detailText = stringResource(R.string.history_batch_detail),
                    dateLabel = dateText,
                    allDownloadText = stringResource(R.string.history_all_download),
                    bgLabel = bgLabel,
                    ratio = ratio,
                    resolution = resolution,
                    resultCountText = stringResource(R.string.history_all_images_count),
                    processingText = stringResource(R.string.status_processing),
                    batchCount = batchCount,
                    tiledResultUrls = originalImages.filter { it.startsWith("http") },
                    failedText = stringResource(R.string.status_failed),
                    failureReason = failureReason.orEmpty(),
                )
            }
            // The regenerate button appears only when the caller supplies onContinueEdit.
            if (onContinueEdit != null) {
                Button(
                    onClick = onContinueEdit,
                    modifier = Modifier.fillMaxWidth().padding(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Indigo500)
                ) {
                    Text(stringResource(R.string.common_regenerate))
                }
            }
        }
    }
    // Composed after the detail Dialog, as a separate dialog. Its dismiss sets the state back to
    // null, which removes the gallery and leaves the detail showing.
    imageGallery.value?.let { (paths, start) ->
        FullscreenImageGalleryDialog(
            uris = paths,
            initialIndex = start,
            onDismiss = { imageGallery.value = null },
        )
    }
}

/**
 * Scrolling detail body. imageGallery is only written here, by a tap on an image, never read.
 */
@Composable
internal fun TiledBatchDetailContent(
    onDismiss: () -> Unit,
    status: RecordJobUiStatus,
    onDownloadAll: () -> Unit,
    imageGallery: MutableState<Pair<List<String>, Int>?>,
    closeText: String,
    detailText: String,
    dateLabel: String,
    allDownloadText: String,
    bgLabel: String,
    ratio: String,
    resolution: String,
    resultCountText: String,
    processingText: String,
    batchCount: Int,
    tiledResultUrls: List<String>,
    failedText: String,
    failureReason: String,
) {
    // verticalScroll comes before padding, so the 16 dp padding sits inside the scrolled content
    // and scrolls with it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onDismiss) { TiledBatchCloseIcon(closeText) }
            Text(detailText, color = Color(0xFF111827), fontSize = 16.sp, fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f))
            // Download all appears only when there is at least one result URL.
            if (tiledResultUrls.isNotEmpty()) {
                Button(onClick = onDownloadAll, colors = ButtonDefaults.buttonColors(containerColor = Indigo500)) {
                    TiledBatchDownloadAllIcon(allDownloadText)
                    Text(allDownloadText, modifier = Modifier.padding(start = 4.dp))
                }
            }
        }
        Text(dateLabel, color = Color(0xFF6B7280), fontSize = 12.sp)
        // Joins the settings with a middle dot. For example, bgLabel "White", ratio "1:1",
        // resolution "2K" and batchCount 4 give "White · 1:1 · 2K · ×4".
        Text(listOf(bgLabel, ratio, resolution, "×$batchCount").joinToString(" · "), color = Color(0xFF4B5563), fontSize = 13.sp)
        // COMPLETED shows no status row here, since the result count and grid below already cover
        // it.
        when (status) {
            RecordJobUiStatus.PROCESSING -> Row(verticalAlignment = Alignment.CenterVertically) {
                CircularProgressIndicator(modifier = Modifier.size(16.dp), color = Indigo500, strokeWidth = 2.dp)
                Text(processingText, color = Indigo500, fontSize = 13.sp, modifier = Modifier.padding(start = 8.dp))
            }
            // Blank parts are dropped before joining with a full-width colon. An empty reason
            // therefore shows only the failed label, with no trailing colon.
            RecordJobUiStatus.FAILED ->
                Text(listOf(failedText, failureReason).filter { it.isNotBlank() }.joinToString("："), color = Color(0xFFDC2626), fontSize = 13.sp)
            RecordJobUiStatus.COMPLETED -> Unit
        }
        // The count in brackets is the number of http result URLs, the same list the grid draws.
        Text("$resultCountText (${tiledResultUrls.size})", color = Color(0xFF111827), fontSize = 13.sp, fontWeight = FontWeight.Bold)
        // Rows of three; a tap opens the gallery at that image.
        tiledResultUrls.chunked(3).forEachIndexed { row, urls ->
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The flat index of an image is row * 3 + i. For example, the second image of the
                // third row (row 2, i 1) opens the gallery at index 7.
                urls.forEachIndexed { i, url ->
                    NetworkImage(
                        url,
                        null,
                        Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .clip(RoundedCornerShape(12.dp))
                            .clickable { imageGallery.value = tiledResultUrls to row * 3 + i }
                    )
                }
                // Fills a short last row with empty weighted cells so its images keep the width of
                // a full row. For example, 5 URLs chunk into rows of 3 and 2, and the second row
                // gets 1 spacer.
                repeat(3 - urls.size) { Spacer(Modifier.weight(1f)) }
            }
        }
    }
}
