/*
 * Renders a list section for replica work records from shared Compose state, choosing between a
 * spinner, an error line, an empty-history hint and one card per record. The class holds
 * MutableState objects owned by its caller, and reading them inside the composable makes the
 * section recompose whenever the caller changes them. Card callbacks write back into those states:
 * they open the result or source video preview, pass a result URL to the injected saver, or launch
 * a refresh in the given scope. That refresh updates the shared record list and the set of ids
 * being refreshed.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.clickable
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
import kotlinx.coroutines.launch

/**
 * Every state field is owned by the caller. This class only reads them for display and writes the
 * preview, record and refreshing-id states through the card callbacks.
 */
internal class ReplicaRecordsListContent(
    private val loading: MutableState<Boolean>,
    private val errorMsg: MutableState<String?>,
    private val records: MutableState<List<ReplicaWorkRecord>>,
    private val previewResultVideoUri: MutableState<Uri?>,
    private val previewResultVideo: MutableState<Boolean>,
    private val mediaSaver: (String, Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val context: Context,
    private val refreshFailedText: String,
    private val previewSourceVideoUri: MutableState<Uri?>,
    private val previewSourceVideo: MutableState<Boolean>,
    private val refreshingCompletionIds: MutableState<Set<String>>,
) {
    /**
     * Declared as a ColumnScope extension, so it can only be called inside a Column and emits its
     * children directly into that column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Branch order sets precedence: while loading is true the spinner shows even if an error
        // or records exist, and a non-null error hides the records.
        when {
            loading.value -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(color = Color(0xFF6366F1))
                }
            }

            errorMsg.value != null -> {
                // The non-null assertion holds because this branch is reached only after the
                // condition above found errorMsg.value non-null.
                Text(
                    errorMsg.value!!,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFDC2626),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
            }

            // Reached only when loading is false and there is no error, so an empty list after a
            // failed load shows the error rather than the hint.
            records.value.isEmpty() -> {
                RecordEmptyHistoryHint()
            }

            else -> {
                // Each record produces one clickable box wrapping one card, emitted in list order.
                records.value.forEach { record ->
                    val uiStatus = normalizedWorkStatusToRecordUi(record.status)
                    val canPreview = uiStatus == RecordJobUiStatus.COMPLETED &&
                            record.resultVideoUrl?.startsWith("http", ignoreCase = true) == true
                    // The lambda re-checks the URL itself, so the preview states change only for
                    // an http-prefixed result. It sets the URI before the flag that opens the
                    // result preview.
                    val activateResult = {
                        val resultUrl = record.resultVideoUrl
                        if (resultUrl != null && resultUrl.startsWith("http", ignoreCase = true)) {
                            previewResultVideoUri.value = Uri.parse(resultUrl)
                            previewResultVideo.value = true
                        }
                    }
                    // The clickable modifier takes canPreview as its enabled flag, so taps on
                    // cards that are unfinished or lack an http result do nothing.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = canPreview, onClick = activateResult),
                    ) {
                        // The thumbnail prefers the cover URL and falls back to the reference
                        // image. Each URL passed to the card becomes null unless it starts with
                        // lowercase "http".
                        ReplicaHistoryRecordCard(
                            taskId = record.id,
                            createdAt = record.date.ifBlank { "-" },
                            status = normalizedWorkStatusToRecordUi(record.status),
                            failureReason = record.failureReason,
                            instructionDesc = record.instructionDesc,
                            ratio = record.ratio,
                            resolution = record.resolution,
                            duration = record.duration,
                            initialImageUri = record.referenceImageUrl
                                ?.takeIf { it.startsWith("http") }
                                ?.let { Uri.parse(it) },
                            thumbnailUrl = record.coverUrl?.takeIf { it.startsWith("http") }
                                ?: record.referenceImageUrl?.takeIf { it.startsWith("http") },
                            resultVideoUrl = record.resultVideoUrl?.takeIf { it.startsWith("http") },
                            onActivateResult = {},
                            onPreviewSourceVideo = {
                                previewSourceVideoUri.value =
                                    record.referenceVideoUrl?.takeIf { it.startsWith("http") }
                                        ?.let { Uri.parse(it) }
                                previewSourceVideo.value = true
                            },
                            onDownloadResult = {
                                record.resultVideoUrl?.let { url ->
                                    mediaSaver(url, true)
                                }
                            },
                            onPreviewResult = {
                                previewResultVideoUri.value =
                                    record.resultVideoUrl?.takeIf { it.startsWith("http") }
                                        ?.let { Uri.parse(it) }
                                previewResultVideo.value = true
                            },
                            onRefreshRecord = {
                                val id = record.id.trim()
                                if (id.isNotEmpty()) {
                                    // The refresh runs in the supplied scope, and
                                    // refreshReplicaRecordAndUpdate receives the shared
                                    // refreshing-id set and record list.
                                    scope.launch {
                                        // The trimmed id is sent to the refresh, and blank ids
                                        // skip it entirely. The card's refreshing indicator checks
                                        // the untrimmed record id against the same set.
                                        refreshReplicaRecordAndUpdate(
                                            id,
                                            context,
                                            refreshFailedText,
                                            refreshingCompletionIds,
                                            records,
                                        )
                                    }
                                }
                            },
                            isRefreshing = record.id in refreshingCompletionIds.value,
                        )
                    }
                }
            }
        }
    }
}
