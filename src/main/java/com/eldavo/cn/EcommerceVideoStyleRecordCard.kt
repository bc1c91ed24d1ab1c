/*
 * Draws one record card in the outfit video and e-commerce video histories. The card holds no
 * state of its own: every tap goes to a callback the caller supplies, and each enabled flag comes
 * straight from the passed values. The header holds a status chip and, while the record is
 * processing, a refresh button. Below it sit the thumbnail and text column, then a footer that
 * depends on the status. The chip, refresh icon and play label come from helpers defined
 * elsewhere; two of them return composable lambdas that are invoked on the spot.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.NetworkImage

/**
 * One record of the outfit video and the e-commerce video records: date and status, the reference
 * image, what was asked for, then the result actions, the processing note with its refresh, or the
 * failure reason.
 */
@Composable
internal fun EcommerceVideoStyleRecordCard(
    id: String,
    date: String,
    status: RecordJobUiStatus,
    errorMessage: String?,
    ratio: String,
    resolution: String,
    duration: String,
    thumbUri: Uri?,
    thumbUrl: String?,
    resultVideoUrl: String?,
    processingEllipsisText: String = stringResource(R.string.common_processing_ellipsis),
    onThumbClick: () -> Unit,
    onResultClick: () -> Unit,
    onDownloadClick: () -> Unit,
    instructionText: String,
    onRefreshCompletion: () -> Unit,
    refreshingCompletion: Boolean,
    onContinueEdit: (() -> Unit)? = null,
) {
    // One accent colour serves the processing status, the play and download actions, the
    // processing note and the regenerate link, so changing it recolours all of them together.
    val accent = Color(0xFF4F46E5)
    // This when is used as an expression, so it must cover every RecordJobUiStatus value. Adding a
    // status means adding a branch here before the code compiles.
    val (statusText, statusColor) = when (status) {
        RecordJobUiStatus.COMPLETED -> stringResource(R.string.status_completed) to Color(0xFF059669)
        RecordJobUiStatus.PROCESSING -> stringResource(R.string.status_processing) to accent
        RecordJobUiStatus.FAILED -> stringResource(R.string.status_failed) to Color(0xFFDC2626)
    }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(20.dp),
        color = Color.White,
        shadowElevation = 1.dp,
        border = BorderStroke(1.dp, Color(0xFFF3F4F6)),
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(date, color = Color(0xFF6B7280), fontSize = 12.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    // The chip background is the status colour at 10% alpha, so it always tints to
                    // match the chip text.
                    Box(modifier = Modifier.background(statusColor.copy(alpha = 0.1f), RoundedCornerShape(6.dp))) {
                        VideoWorkListChipText(statusText, statusColor)
                    }
                    // The refresh button exists only while the record is processing. It is
                    // disabled during a refresh already in progress and for a blank id, so a
                    // record without an id can never start a refresh.
                    if (status == RecordJobUiStatus.PROCESSING) {
                        IconButton(
                            onClick = onRefreshCompletion,
                            enabled = !refreshingCompletion && id.isNotBlank(),
                            modifier = Modifier.size(28.dp),
                        ) {
                            EcommerceVideoRefreshIcon(refreshingCompletion, stringResource(R.string.history_refresh_progress)).invoke()
                        }
                    }
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // The thumbnail is a fixed 72×96 dp frame. It reacts to taps only when a local
                // thumbUri is present, so a card that shows only a remote thumbUrl displays the
                // image but ignores taps.
                Box(
                    modifier = Modifier
                        .size(width = 72.dp, height = 96.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFF3F4F6))
                        .clickable(enabled = thumbUri != null, onClick = onThumbClick),
                ) {
                    if (thumbUri != null || thumbUrl != null) {
                        // When both are set, thumbUri wins over thumbUrl. When neither is set, the
                        // grey frame stays empty.
                        NetworkImage(model = thumbUri ?: thumbUrl, contentDescription = null, modifier = Modifier.fillMaxSize())
                    }
                }
                // weight(1f) gives the text column whatever width is left after the thumbnail and
                // the 12 dp gap.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    // The instruction is capped at three lines with an ellipsis, so a long prompt
                    // cannot make the card taller.
                    Text(
                        instructionText,
                        color = Color(0xFF1F2937),
                        fontSize = 12.sp,
                        maxLines = 3,
                        overflow = TextOverflow.Ellipsis,
                    )
                    // Values are inserted as given, joined by middle dots. For example, ratio
                    // "9:16", resolution "720p" and duration "5s" give "<ratio label> 9:16 ·
                    // <quality label> 720p · 5s".
                    Text(
                        "${stringResource(R.string.history_ratio_label)} $ratio · " +
                            "${stringResource(R.string.history_quality_label)} $resolution · $duration",
                        color = Color(0xFF9CA3AF),
                        fontSize = 11.sp,
                    )
                }
            }
            when (status) {
                RecordJobUiStatus.COMPLETED -> Row(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The play pill stays clickable whether or not resultVideoUrl is set.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(999.dp))
                            .background(Color(0xFFEEF2FF))
                            .clickable(onClick = onResultClick)
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        ReferenceVideoButtonContent(stringResource(R.string.common_play)).invoke(this)
                    }
                    // Download is enabled only when resultVideoUrl is non-null, unlike the play
                    // pill beside it.
                    Row(
                        modifier = Modifier.clickable(enabled = resultVideoUrl != null, onClick = onDownloadClick),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Icon(Icons.Filled.Download, contentDescription = null, modifier = Modifier.size(12.dp), tint = accent)
                        Text(stringResource(R.string.common_download), color = accent, fontSize = 10.sp, fontWeight = FontWeight.Bold)
                    }
                }
                RecordJobUiStatus.PROCESSING -> Text(processingEllipsisText, color = accent, fontSize = 12.sp)
                // A null or blank errorMessage shows "-" after the full-width colon.
                RecordJobUiStatus.FAILED -> Text(
                    "${stringResource(R.string.common_failure_reason)}：${errorMessage?.takeIf { it.isNotBlank() } ?: "-"}",
                    color = Color(0xFFDC2626),
                    fontSize = 12.sp,
                )
            }
            // The regenerate link appears whenever the caller passes onContinueEdit, whatever the
            // status.
            if (onContinueEdit != null) {
                Text(
                    stringResource(R.string.common_regenerate),
                    modifier = Modifier.clickable(onClick = onContinueEdit),
                    color = accent,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
