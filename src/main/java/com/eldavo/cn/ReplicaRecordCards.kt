/*
 * Draws the history and works-list cards for replica and action imitation jobs. Both public cards
 * hand their body to RecordCardFrame, which draws the date, the status badge and an optional
 * refresh button, then runs the body inside its column. SettingsLine, RecordThumb and
 * ResultActions fill that body. ReplicaWorkListCard maps a ReplicaWorkRecord onto
 * ReplicaHistoryRecordCard's parameters. The status decides the badge and the actions shown, and a
 * thumbnail responds to taps only when the job is completed and a result URL is present.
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
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Shared secondary text color for the date, the settings line and the plain status notes.
 */
private val CardGray = Color(0xFF6B7280)
/**
 * Shared color for the text-button labels: reference video, play and download.
 */
private val CardIndigo = Color(0xFF6366F1)

/**
 * A replica record: instruction, settings, source preview, and by status a refresh (processing),
 * the result's play and download (completed) or the failure reason (failed). A null action hides
 * its button.
 */
@Composable
internal fun ReplicaHistoryRecordCard(
    taskId: String,
    createdAt: String,
    status: RecordJobUiStatus,
    failureReason: String?,
    instructionDesc: String,
    ratio: String,
    resolution: String,
    duration: String,
    initialImageUri: Uri?,
    thumbnailUrl: String?,
    resultVideoUrl: String?,
    onActivateResult: () -> Unit,
    onPreviewSourceVideo: (() -> Unit)?,
    onDownloadResult: () -> Unit,
    onPreviewResult: () -> Unit,
    onRefreshRecord: (() -> Unit)?,
    isRefreshing: Boolean,
) {
    // The frame shows the refresh button only while the status is PROCESSING and onRefreshRecord
    // is non-null.
    RecordCardFrame(createdAt, status, onRefreshRecord, isRefreshing) {
        // A blank instruction skips the text entirely, so no empty row takes up the card's 8dp
        // spacing. Long text is cut to two lines with an ellipsis.
        if (instructionDesc.isNotBlank()) {
            Text(instructionDesc, fontSize = 14.sp, color = Color(0xFF111827), maxLines = 2, overflow = TextOverflow.Ellipsis)
        }
        // Ratio, resolution and duration are shown exactly as passed. No formatting happens here.
        SettingsLine(ratio, resolution, duration)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The remote thumbnail wins over the local image Uri. RecordThumb takes Any?, so
            // either type goes straight to the image loader. A tap calls onActivateResult, which
            // is separate from the onPreviewResult used by the Play button.
            RecordThumb(thumbnailUrl ?: initialImageUri, status == RecordJobUiStatus.COMPLETED && resultVideoUrl != null, onActivateResult)
            Column {
                // A null callback hides the reference video button. The works list always passes
                // null here.
                if (onPreviewSourceVideo != null) {
                    TextButton(onClick = onPreviewSourceVideo) { Text(stringResource(R.string.history_reference_video), color = CardIndigo) }
                }
                // The result actions sit under the optional reference button in the same column,
                // to the right of the thumbnail.
                ResultActions(status, resultVideoUrl, failureReason, onPreviewResult, onDownloadResult)
            }
        }
        // The task id appears in small, pale text on one line.
        Text(taskId, fontSize = 10.sp, color = Color(0xFFD1D5DB), maxLines = 1)
    }
}

/** The works tab's replica card; onOpenResultPreview is null when the record has no result to play. */
@Composable
internal fun ReplicaWorkListCard(
    record: ReplicaWorkRecord,
    onOpenPreview: (String) -> Unit,
    onSaveResult: () -> Unit,
    onOpenResultPreview: (() -> Unit)?,
) {
    // The URL is kept only when a preview callback exists. A completed record with a URL but no
    // callback therefore shows the unavailable-result text and a thumbnail that cannot be tapped.
    val result = record.resultVideoUrl?.takeIf { onOpenResultPreview != null }
    // A blank date shows "-". With no initial image, the thumbnail falls back from coverUrl to
    // referenceImageUrl. The refresh callback is null, so the works list never shows a refresh
    // button. Thumbnail taps only fire when result is non-null, so the URL passed to onOpenPreview
    // comes from the record.
    ReplicaHistoryRecordCard(
        taskId = record.id,
        createdAt = record.date.ifBlank { "-" },
        status = normalizedWorkStatusToRecordUi(record.status),
        failureReason = record.failureReason,
        instructionDesc = record.instructionDesc,
        ratio = record.ratio,
        resolution = record.resolution,
        duration = record.duration,
        initialImageUri = null,
        thumbnailUrl = record.coverUrl ?: record.referenceImageUrl,
        resultVideoUrl = result,
        onActivateResult = { onOpenPreview(result.orEmpty()) },
        onPreviewSourceVideo = null,
        onDownloadResult = onSaveResult,
        onPreviewResult = { onOpenResultPreview?.invoke() },
        onRefreshRecord = null,
        isRefreshing = false,
    )
}

/** An action imitation record: the person image, settings, and the imitation video by status. */
@Composable
internal fun ActionImitationRecordCard(
    taskId: String,
    date: String,
    status: RecordJobUiStatus,
    failureReason: String?,
    ratio: String,
    resolution: String,
    duration: String,
    thumbUrl: String?,
    resultVideoUrl: String?,
    onPreviewResult: () -> Unit,
    onDownloadResult: () -> Unit,
    onRefresh: (() -> Unit)?,
    isRefreshing: Boolean,
) {
    // Uses the same frame as the replica card, so the badge and the processing refresh button look
    // the same on both.
    RecordCardFrame(date, status, onRefresh, isRefreshing) {
        Text(stringResource(R.string.history_imitation_video), fontSize = 14.sp, color = Color(0xFF111827))
        SettingsLine(ratio, resolution, duration)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            // The thumbnail and the Play button both call onPreviewResult. There is no
            // reference-video button, and the actions sit directly in the row.
            RecordThumb(thumbUrl, status == RecordJobUiStatus.COMPLETED && resultVideoUrl != null, onPreviewResult)
            ResultActions(status, resultVideoUrl, failureReason, onPreviewResult, onDownloadResult)
        }
        Text(taskId, fontSize = 10.sp, color = Color(0xFFD1D5DB), maxLines = 1)
    }
}

/**
 * Draws a white card with 16dp rounded corners. Its header row holds the date, then a weighted
 * spacer that pushes the status label and refresh button to the right edge. The content lambda
 * runs in the column's ColumnScope, so each child gets the same 8dp spacing.
 */
@Composable
private fun RecordCardFrame(
    date: String,
    status: RecordJobUiStatus,
    onRefresh: (() -> Unit)?,
    isRefreshing: Boolean,
    content: @Composable ColumnScope.() -> Unit,
) {
    Surface(shape = RoundedCornerShape(16.dp), color = Color.White, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(date, fontSize = 12.sp, color = CardGray)
                Spacer(Modifier.weight(1f))
                // Because this when is used as an expression, it must cover every status. A new
                // RecordJobUiStatus value will not compile until it gets a label and color here.
                val (label, color) = when (status) {
                    RecordJobUiStatus.PROCESSING -> stringResource(R.string.status_processing) to Color(0xFFF59E0B)
                    RecordJobUiStatus.COMPLETED -> stringResource(R.string.status_completed) to Color(0xFF10B981)
                    RecordJobUiStatus.FAILED -> stringResource(R.string.status_failed) to Color(0xFFDC2626)
                }
                Text(label, fontSize = 12.sp, color = color, fontWeight = FontWeight.Bold)
                // The button is disabled while isRefreshing is true, so taps during a refresh
                // start no second one.
                if (status == RecordJobUiStatus.PROCESSING && onRefresh != null) {
                    IconButton(onClick = onRefresh, enabled = !isRefreshing, modifier = Modifier.size(32.dp)) {
                        // ActionImitationRefreshIcon returns a composable lambda. The trailing ()
                        // invokes it at once inside the button.
                        ActionImitationRefreshIcon(isRefreshing, stringResource(R.string.history_refresh_progress))()
                    }
                }
            }
            content()
        }
    }
}

/**
 * Produces one line, label ratio · label resolution · duration. For example, "9:16", "720p" and
 * "5s" give the ratio label, then 9:16, the quality label, then 720p, then 5s. The duration must
 * already carry its unit.
 */
@Composable
private fun SettingsLine(ratio: String, resolution: String, duration: String) {
    Text(
        "${stringResource(R.string.history_ratio_label)} $ratio · ${stringResource(R.string.history_quality_label)} $resolution · $duration",
        fontSize = 12.sp,
        color = CardGray,
    )
}

/** A 72dp thumbnail, with a play mark and tap action once a result can be played. */
@Composable
private fun RecordThumb(model: Any?, playable: Boolean, onClick: () -> Unit) {
    // clickable(enabled = playable) leaves the box inert until a result can be played. A null
    // model shows only the grey background.
    Box(
        modifier = Modifier
            .size(72.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFFF3F4F6))
            .clickable(enabled = playable, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (model != null) {
            AsyncImage(model = model, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        // The play mark is drawn after the image, so it sits on top of it.
        if (playable) Icon(Icons.Filled.PlayCircle, contentDescription = null, tint = Color.White)
    }
}

/**
 * The branch order matters. FAILED is checked first and shows the reason, or "-" when it is null.
 * COMPLETED with a URL shows Play and Download. COMPLETED without a URL shows the unavailable
 * text. Anything else shows the processing text.
 */
@Composable
private fun ResultActions(
    status: RecordJobUiStatus,
    resultVideoUrl: String?,
    failureReason: String?,
    onPlay: () -> Unit,
    onDownload: () -> Unit,
) {
    when {
        status == RecordJobUiStatus.FAILED -> Text(
            "${stringResource(R.string.common_failure_reason)}：${failureReason ?: "-"}",
            fontSize = 12.sp,
            color = Color(0xFFDC2626),
        )
        status == RecordJobUiStatus.COMPLETED && resultVideoUrl != null -> Row {
            TextButton(onClick = onPlay) { Text(stringResource(R.string.common_play), color = CardIndigo) }
            TextButton(onClick = onDownload) { Text(stringResource(R.string.common_download), color = CardIndigo) }
        }
        status == RecordJobUiStatus.COMPLETED -> Text(stringResource(R.string.common_unavailable_result_video), fontSize = 12.sp, color = CardGray)
        else -> Text(stringResource(R.string.common_processing_ellipsis), fontSize = 12.sp, color = CardGray)
    }
}
