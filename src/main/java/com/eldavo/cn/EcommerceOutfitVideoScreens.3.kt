package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Records screen: loads the outfit video records, keeps their UI state and lays out the
// loading, error, empty and list states together with the preview dialogs.
@Composable
fun EcommerceOutfitVideoRecordsScreen(
    onBack: () -> Unit,
    onContinueEdit: () -> Unit,
) {
    val context = LocalContext.current
    // Templates are rebuilt only when the context changes. A record whose templateId matches none
    // of them gets a null preset, so no label is passed to the instruction text.
    val templates =
        remember(context) {
            fallbackOutfitTemplates(context)
        }
    // These strings are resolved here because stringResource can only be called during
    // composition, not inside the effect or the click lambdas below.
    val loadFailedText = stringResource(R.string.common_load_failed)
    val generateRecordsText = stringResource(R.string.common_generate_records)
    val processingEllipsisText = stringResource(R.string.common_processing_ellipsis)
    val refreshFailedText = stringResource(R.string.common_refresh_failed)
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var items by remember { mutableStateOf<List<VideoWorkRecord>>(emptyList()) }
    var entryCompletionSynced by remember { mutableStateOf(false) }
    var refreshingCompletionIds by remember { mutableStateOf<Set<String>>(emptySet()) }
    var previewImageUri by remember { mutableStateOf<Uri?>(null) }
    var showResultVideo by remember { mutableStateOf(false) }
    var previewResultVideoUri by remember { mutableStateOf<Uri?>(null) }
    val recordDownloadPlaceholder = rememberRecordDownloadPlaceholder()
    val scope = rememberCoroutineScope()

    // The Unit key loads the records once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loading = true
        // Loading runs off the main thread. A failure clears the list so that only the error text
        // shows, and it falls back to the generic text when the error has no message.
        when (val r = withContext(Dispatchers.IO) { loadRecords() }) {
            is ApiResult.Success -> {
                items = r.value
                error = null
            }
            is ApiResult.Failure -> {
                items = emptyList()
                error = r.error.message ?: loadFailedText
            }
        }
        loading = false
    }

    // Keyed on loading and items so it runs once the first load has produced a non-empty list. The
    // flag is set before the IO call because assigning the synced list changes the items key and
    // restarts this effect. The guard then returns at once instead of syncing again. If the first
    // load fails or returns nothing, no sync is attempted.
    LaunchedEffect(loading, items) {
        if (loading || items.isEmpty() || entryCompletionSynced) return@LaunchedEffect
        entryCompletionSynced = true
        val synced = withContext(Dispatchers.IO) { syncRecordCompletion(items) }
        items = synced
    }

    RecordListScreenChrome(
        title = generateRecordsText,
        onBack = onBack,
        hasItems = items.isNotEmpty(),
    ) {
        when {
            loading ->
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = Color(0xFF6366F1))
                }

            // The !! is needed because a delegated var cannot be smart-cast. This branch is
            // reached only when error is non-null.
            error != null ->
                Text(
                    text = error!!,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFDC2626),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )

            items.isEmpty() ->
                RecordEmptyHistoryHint()

            else -> {
                items.forEach { record ->
                    val preset = record.templateId?.let { id -> templates.find { it.id == id } }
                    // The whole card is tappable only for completed records whose result URL
                    // starts with "http" in any letter case. Otherwise taps fall through to the
                    // card's own handlers.
                    Box(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .clickable(
                                    enabled = normalizedWorkStatusToRecordUi(record.status) == RecordJobUiStatus.COMPLETED &&
                                        record.resultVideoUrl?.startsWith("http", ignoreCase = true) == true,
                                    onClick = {
                                        record.resultVideoUrl
                                            ?.takeIf { it.startsWith("http", ignoreCase = true) }
                                            ?.let { u ->
                                                previewResultVideoUri = Uri.parse(u)
                                                showResultVideo = true
                                            }
                                    },
                                ),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        EcommerceVideoStyleRecordCard(
                            id = record.id,
                            date = record.date.ifBlank { "-" },
                            status = normalizedWorkStatusToRecordUi(record.status),
                            errorMessage = record.failureReason,
                            ratio = record.ratio,
                            resolution = record.resolution,
                            duration = record.duration.ifBlank { "-" },
                            thumbUri = record.thumbUrl?.takeIf { it.startsWith("http") }?.let(Uri::parse),
                            thumbUrl = record.thumbUrl?.takeIf { it.startsWith("http") },
                            resultVideoUrl = record.resultVideoUrl?.takeIf { it.startsWith("http") },
                            processingEllipsisText = processingEllipsisText,
                            onThumbClick = {
                                record.thumbUrl
                                    ?.takeIf { it.startsWith("http") }
                                    ?.let { previewImageUri = Uri.parse(it) }
                            },
                            onResultClick = {
                                previewResultVideoUri = record.resultVideoUrl
                                    ?.takeIf { it.startsWith("http", ignoreCase = true) }
                                    ?.let(Uri::parse)
                                showResultVideo = true
                            },
                            onDownloadClick = {
                                record.resultVideoUrl?.let { remote -> recordDownloadPlaceholder(remote, true) }
                            },
                            instructionText = buildOutfitVideoRecordInstruction(record, preset?.label),
                            onRefreshCompletion =
                                {
                                    record.id.trim().takeIf { it.isNotEmpty() }?.let { id ->
                                        scope.launch {
                                            refreshRecordCompletion(
                                                recordId = id,
                                                context = context,
                                                refreshFailedText = refreshFailedText,
                                                refreshingCompletionIds = refreshingCompletionIds,
                                                currentRecord = record,
                                                items = items,
                                            )
                                        }
                                    }
                                },
                            refreshingCompletion = record.id in refreshingCompletionIds,
                        )
                    }
                }
            }
        }
    }

    // The image dialog stays open while a URI is set. Dismissing it clears the URI.
    previewImageUri?.let { uri ->
        FullscreenImagePreviewDialog(
            imageUri = uri,
            onDismiss = { previewImageUri = null },
        )
    }

    if (showResultVideo) {
        // onResultClick opens the dialog even when the record has no http result URL. In that case
        // the stored URI is null and the demo video is shown instead.
        val videoUri = previewResultVideoUri ?: demoResultVideoUri()
        FullscreenVideoPreviewDialog(
            videoUri = videoUri,
            onDismiss = {
                showResultVideo = false
                previewResultVideoUri = null
            },
        )
    }
}
