/*
 * Wraps the tiled batch detail view in a full-screen Surface and passes every argument unchanged
 * to TiledBatchDetailContent, which does the actual layout. Callers supply all display strings
 * ready-made, so this layer does no formatting of its own.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import kotlin.Pair

@Composable
internal fun TiledBatchDetailSurface(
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
    // fillMaxSize makes the Surface take all the space its parent offers, and recordListPageBg is
    // painted behind the content.
    Surface(modifier = Modifier.fillMaxSize(), color = recordListPageBg) {
        // imageGallery is handed down as the same MutableState object, not as a copy of its value.
        // Any write made by the content is therefore seen by whoever owns that state and triggers
        // recomposition there.
        TiledBatchDetailContent(
            onDismiss = onDismiss,
            status = status,
            onDownloadAll = onDownloadAll,
            imageGallery = imageGallery,
            closeText = closeText,
            detailText = detailText,
            dateLabel = dateLabel,
            allDownloadText = allDownloadText,
            bgLabel = bgLabel,
            ratio = ratio,
            resolution = resolution,
            resultCountText = resultCountText,
            processingText = processingText,
            batchCount = batchCount,
            tiledResultUrls = tiledResultUrls,
            failedText = failedText,
            failureReason = failureReason,
        )
    }
}
