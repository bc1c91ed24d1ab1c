/*
 * Renders the body of the tiled work history column from shared state: a spinner while loading, an
 * error message, an empty-history hint, or one card per record. Loading takes priority over an
 * error, and an error over the list. Each card's taps write the record id into selectedId. Its
 * refresh action launches retryTiledRecord on the main dispatcher, passing along the refreshing-id
 * set and the items state. A card shows its refreshing state while its id is in
 * refreshingCompletionIds.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private val Indigo500 = Color(0xFF6366F1)

@Composable
internal fun ColumnScope.EcommerceTiledHistoryColumnContent(
    loading: MutableState<Boolean>,
    errorMsg: MutableState<String?>,
    items: MutableState<List<TiledWorkRecord>>,
    scope: CoroutineScope,
    toastContext: Context,
    refreshFailedText: String,
    selectedId: MutableState<String?>,
    refreshingCompletionIds: MutableState<Set<String>>
) {
    // Reads both states once, so every branch below sees the same values and err can be smart-cast
    // to a non-null String inside its branch.
    val err = errorMsg.value
    val list = items.value
    when {
        loading.value -> {
            Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Indigo500)
            }
        }
        err != null -> {
            Text(
                text = err,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFDC2626),
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        }
        list.isEmpty() -> {
            RecordEmptyHistoryHint()
        }
        else -> {
            list.forEach { record ->
                // Only remote (http) originals are shown as thumbnails.
                val thumbs = record.originalImages.mapNotNull { u -> if (u.startsWith("http")) Uri.parse(u) else null }
                // A blank date is shown as "-". The status goes through
                // normalizedWorkStatusToRecordUi before reaching the card. onClick and
                // onOpenRecord both only select the record.
                TiledHistoryListCard(
                    dateText = record.date.ifBlank { "-" },
                    batchCount = record.batchCount,
                    bgLabel = record.bgColor.label,
                    bgColor = record.bgColor.color,
                    ratio = record.ratio,
                    resolution = record.resolution,
                    status = normalizedWorkStatusToRecordUi(record.status),
                    failureReason = record.failureReason,
                    originalImageUris = thumbs,
                    onClick = { selectedId.value = record.id },
                    onOpenRecord = { selectedId.value = record.id },
                    onRefreshCompletion = {
                        val workId = record.id.trim()
                        if (workId.isNotEmpty()) {
                            // A blank or whitespace-only id never launches a refresh. The trimmed
                            // value is used only for this check, and the untrimmed record.id is
                            // what gets passed on.
                            scope.launch(Dispatchers.Main) {
                                // Replaces only the entry with the same id, in items.value as it
                                // is when the refresh lands.
                                retryTiledRecord(record.id, toastContext, refreshFailedText, refreshingCompletionIds, record, items)
                            }
                        }
                    },
                    refreshingCompletionImages = refreshingCompletionIds.value.contains(record.id)
                )
            }
        }
    }
}
