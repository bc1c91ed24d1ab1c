/*
 * Draws one flat-lay batch as a clickable card for the history and Works lists.
 * TiledHistoryListCard takes already formatted values and maps the status to a label and a colour.
 * TiledWorkListCard builds those values from a TiledWorkRecord: it keeps only http image URLs,
 * uses one click for both the card and its detail icon, and passes no refresh action.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.NetworkImage

/**
 * One flat-lay batch in a list: date, status, background / ratio / resolution / count, the failure
 * reason and the first images. The refresh (or, for a failed batch, retry) action shows only while
 * the batch is not completed and a refresh is offered.
 */
@Composable
internal fun TiledHistoryListCard(
    dateText: String,
    batchCount: Int,
    bgLabel: String,
    bgColor: Color,
    ratio: String,
    resolution: String,
    status: RecordJobUiStatus,
    failureReason: String?,
    originalImageUris: List<Uri>,
    onClick: () -> Unit,
    onOpenRecord: () -> Unit,
    onRefreshCompletion: (() -> Unit)?,
    refreshingCompletionImages: Boolean,
) {
    // Picks the label and colour shown in the header for each of the three statuses.
    val (statusText, statusColor) = when (status) {
        RecordJobUiStatus.PROCESSING -> stringResource(R.string.status_processing) to Color(0xFF6366F1)
        RecordJobUiStatus.COMPLETED -> stringResource(R.string.status_completed) to Color(0xFF059669)
        RecordJobUiStatus.FAILED -> stringResource(R.string.status_failed) to Color(0xFFDC2626)
    }
    // clip comes before clickable, so the ripple stays inside the same 16 dp rounded corners the
    // Surface draws with its shadow.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .clip(RoundedCornerShape(16.dp))
            .clickable(onClick = onClick),
        color = Color.White,
        shape = RoundedCornerShape(16.dp),
        shadowElevation = 1.dp
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                // weight(1f) lets the date take the free width and pushes status, refresh and
                // detail to the end of the row.
                Text(dateText, color = Color(0xFF6B7280), fontSize = 12.sp, modifier = Modifier.weight(1f))
                Text(statusText, color = statusColor, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // The refresh action needs both a callback from the caller and a status other than
                // COMPLETED. A FAILED batch labels it as retry; a PROCESSING batch labels it as
                // refresh progress.
                if (onRefreshCompletion != null && status != RecordJobUiStatus.COMPLETED) {
                    // Disabled while refreshingCompletionImages is true, so taps during a refresh
                    // are ignored; the same flag is passed to the indicator.
                    Box(Modifier.clickable(enabled = !refreshingCompletionImages, onClick = onRefreshCompletion)) {
                        TiledHistoryRefreshIndicator(
                            refreshingCompletionImages,
                            stringResource(if (status == RecordJobUiStatus.FAILED) R.string.common_retry else R.string.history_refresh_progress)
                        )
                    }
                }
                // The detail icon has its own click target and calls onOpenRecord rather than the
                // card's onClick.
                Box(Modifier.clickable(onClick = onOpenRecord)) {
                    TiledHistoryDetailIcon(stringResource(R.string.history_batch_detail))
                }
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Colour swatch: a 12 dp circle filled with the background colour and ringed in
                // light grey, so a white or very light background still shows an edge.
                Box(
                    Modifier
                        .size(12.dp)
                        .border(1.dp, Color(0xFFE5E7EB), CircleShape)
                        .background(bgColor, CircleShape)
                )
                // Background label with its suffix, then ratio, resolution and the count label
                // followed by batchCount, all joined with middle dots.
                Text(
                    "$bgLabel${stringResource(R.string.history_bg_suffix)} · $ratio · $resolution · " +
                        "${stringResource(R.string.history_count_plain)} $batchCount",
                    color = Color(0xFF4B5563),
                    fontSize = 12.sp
                )
            }
            // A reason is shown only for FAILED with a non-blank reason, after the localized label
            // and a full-width colon.
            if (status == RecordJobUiStatus.FAILED && !failureReason.isNullOrBlank()) {
                Text("${stringResource(R.string.common_failure_reason)}：$failureReason", color = Color(0xFFDC2626), fontSize = 12.sp)
            }
            // The thumbnail row is skipped when there are no images. At most the first four are
            // drawn, as 64 dp thumbnails; for example, 6 images show 4.
            if (originalImageUris.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    originalImageUris.take(4).forEach { uri ->
                        NetworkImage(uri, null, Modifier.size(64.dp).clip(RoundedCornerShape(10.dp)))
                    }
                }
            }
        }
    }
}

/** The Works tab's flat-lay card: the history card without the refresh action. */
@Composable
internal fun TiledWorkListCard(record: TiledWorkRecord, onClick: () -> Unit) {
    // A blank date shows as "-". Only http entries become thumbnails, so a record that holds no
    // http URL shows none. A null onRefreshCompletion hides the refresh action whatever the
    // status.
    TiledHistoryListCard(
        dateText = record.date.ifBlank { "-" },
        batchCount = record.batchCount,
        bgLabel = record.bgColor.label,
        bgColor = record.bgColor.color,
        ratio = record.ratio,
        resolution = record.resolution,
        status = normalizedWorkStatusToRecordUi(record.status),
        failureReason = record.failureReason,
        originalImageUris = record.originalImages.filter { it.startsWith("http") }.map(Uri::parse),
        onClick = onClick,
        onOpenRecord = onClick,
        onRefreshCompletion = null,
        refreshingCompletionImages = false
    )
}
