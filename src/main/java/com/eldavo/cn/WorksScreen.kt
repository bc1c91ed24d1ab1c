/*
 * Shows the user's works in six tabs and lists the records of the chosen tab. WorksScreen keeps
 * the selected tab id and asks WorksViewModel to load that tab whenever it changes or the refresh
 * button is pressed. It then picks the matching slice of the view model state to show a spinner,
 * an error with retry, an empty hint or the list. WorksTabList renders each tab's records with one
 * card per feature and owns the dialogs and overlay those cards open. Refreshes of processing
 * video and imitation records run in its coroutine scope and are tracked in a shared refreshingIds
 * set.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.ui.pageBackground
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The works tabs, in WorksViewModel.loadTab's ids. */
private val worksTabs = listOf(
    "replica" to R.string.works_tab_replica,
    "video" to R.string.works_tab_video,
    "outfit" to R.string.works_tab_outfit,
    "tiled" to R.string.works_tab_tiled,
    "imitation" to R.string.works_tab_imitation,
    "detail" to R.string.works_tab_detail,
)

/**
 * The Works tab: the user's records of six features, one tab each, loaded through WorksViewModel
 * when a tab is chosen; processing video and imitation records refresh on demand. An empty tab
 * offers its creation screen (onTab); videos open in the preview (onPreview).
 */
@Composable
fun WorksScreen(
    onPreview: (String) -> Unit,
    onTab: (String) -> Unit,
    onOpenVideoPrompt: () -> Unit = {},
    onOpenVideoPromptRecords: () -> Unit = {},
) {
    // The factory is only used when no WorksViewModel exists yet for the current
    // ViewModelStoreOwner; later recompositions get the same instance and its state.
    val vm: WorksViewModel = viewModel(
        factory = WorksViewModelFactory(
            AppContainer.replicaListRepository,
            AppContainer.chatBoxListRepository,
            AppContainer.arkListRepository,
            AppContainer.flatlayListRepository,
            AppContainer.ecommerceListRepository,
        ),
    )
    val state by vm.state.collectAsState()
    // Saved across configuration changes and process recreation, starting on the first tab,
    // replica.
    var tabId by rememberSaveable { mutableStateOf(worksTabs.first().first) }
    // Runs on first composition and again each time tabId changes, so switching to a tab always
    // reloads it, even if it was loaded before.
    LaunchedEffect(tabId) { vm.loadTab(tabId) }
    // Any id not listed here falls back to the replica slice, which also covers replica itself.
    val tab = when (tabId) {
        "video" -> state.video
        "outfit" -> state.outfit
        "tiled" -> state.tiled
        "imitation" -> state.imitation
        "detail" -> state.detail
        else -> state.replica
    }

    Column(Modifier.fillMaxSize().pageBackground().statusBarsPadding()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(stringResource(R.string.works_title), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
            Box(Modifier.weight(1f))
            // Reloads only the tab on screen.
            IconButton(onClick = { vm.loadTab(tabId) }) {
                Icon(Icons.Filled.Refresh, contentDescription = "刷新")
            }
        }
        Row(Modifier.padding(horizontal = 8.dp)) {
            val promptTitle = stringResource(R.string.home_feature_video_prompt_title)
            TextButton(onClick = onOpenVideoPrompt) { Text(promptTitle) }
            TextButton(onClick = onOpenVideoPromptRecords) { Text(promptTitle + stringResource(R.string.common_records)) }
        }
        // tabId is only ever set from worksTabs ids, so indexOfFirst finds a match rather than -1.
        ScrollableTabRow(selectedTabIndex = worksTabs.indexOfFirst { it.first == tabId }, edgePadding = 12.dp) {
            worksTabs.forEach { (id, label) ->
                Tab(selected = id == tabId, onClick = { tabId = id }, text = { Text(stringResource(label)) })
            }
        }
        Box(Modifier.fillMaxSize()) {
            // Order matters: the spinner and the error only replace the list while the tab has no
            // items, so a reload of a tab holding, say, five records keeps them on screen while
            // loading is true.
            when {
                tab.loading && tab.items.isEmpty() -> CircularProgressIndicator(Modifier.align(Alignment.Center))
                tab.error != null && tab.items.isEmpty() -> Column(
                    Modifier.align(Alignment.Center),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(tab.error.orEmpty(), color = Color(0xFF6B7280))
                    TextButton(onClick = { vm.loadTab(tabId) }) { Text(stringResource(R.string.common_retry)) }
                }
                tab.items.isEmpty() -> Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    RecordEmptyHistoryHint()
                    // The current tab id is passed to onTab, so the caller learns which feature's
                    // creation screen to open.
                    TextButton(onClick = { onTab(tabId) }) { Text(stringResource(R.string.common_start_create)) }
                }
                else -> WorksTabList(tabId, state, vm, onPreview)
            }
        }
    }
}

/**
 * Lists the selected tab's records with one card type per feature and hosts the replica preview
 * dialog, image gallery and tiled batch overlay that those cards open. Its remembered state lives
 * only while the list is composed, so it resets when the tab becomes empty or shows the spinner or
 * error.
 */
@Composable
private fun WorksTabList(
    tabId: String,
    state: WorksScreenState,
    vm: WorksViewModel,
    onPreview: (String) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val refreshFailedText = stringResource(R.string.common_refresh_failed)
    val mediaSaver = rememberMediaSaver()
    val batchSaver = rememberBatchMediaSaver()
    // Shared set of record ids under refresh; cards read membership for their progress state, and
    // refreshVideoRecord and refreshImitationRecord receive this same holder.
    val refreshingIds = remember { mutableStateOf(emptySet<String>()) }
    val replicaResultPreview = remember { mutableStateOf<Uri?>(null) }
    val showReplicaResultPreview = remember { mutableStateOf(false) }
    val tiledBatchDetailRecord = remember { mutableStateOf<TiledWorkRecord?>(null) }
    // Image list and starting index for the fullscreen gallery; null keeps the gallery closed.
    val gallery = remember { mutableStateOf<Pair<List<Any>, Int>?>(null) }
    val playable = { url: String? -> url?.takeIf { it.startsWith("http", ignoreCase = true) } }

    LazyColumn(
        contentPadding = PaddingValues(16.dp, 12.dp, 16.dp, 96.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        modifier = Modifier.fillMaxSize(),
    ) {
        // Each tab's items are keyed by record id, so ids must be unique within a tab, since
        // duplicate keys make LazyColumn throw.
        when (tabId) {
            "replica" -> items(state.replica.items, key = { it.id }) { record ->
                ReplicaWorkItemContent(record, mediaSaver, replicaResultPreview, showReplicaResultPreview)
            }
            "video", "outfit" -> items(if (tabId == "video") state.video.items else state.outfit.items, key = { it.id }) { record ->
                val result = playable(record.resultVideoUrl)
                // Video and outfit records share this card, and thumbUri is always null here, so
                // the card works from thumbUrl; tapping the thumbnail opens it as a one-image
                // gallery at index 0.
                EcommerceVideoStyleRecordCard(
                    id = record.id,
                    date = record.date,
                    status = normalizedWorkStatusToRecordUi(record.status),
                    errorMessage = record.failureReason,
                    ratio = record.ratio,
                    resolution = record.resolution,
                    duration = record.duration,
                    thumbUri = null,
                    thumbUrl = record.thumbUrl,
                    resultVideoUrl = result,
                    onThumbClick = { record.thumbUrl?.let { gallery.value = listOf<Any>(it) to 0 } },
                    onResultClick = { result?.let(onPreview) },
                    onDownloadClick = { result?.let { mediaSaver(it, true) } },
                    instructionText = record.videoPrompt.orEmpty(),
                    onRefreshCompletion = {
                        scope.launch(Dispatchers.Main) { refreshVideoRecord(record.id, vm, context, refreshFailedText, refreshingIds, record) }
                    },
                    refreshingCompletion = record.id in refreshingIds.value,
                )
            }
            "tiled" -> items(state.tiled.items, key = { it.id }) { record ->
                WorksTiledRecordItem(record, tiledBatchDetailRecord)
            }
            "imitation" -> items(state.imitation.items, key = { it.id }) { record ->
                val result = playable(record.resultVideoUrl)
                // The status is normalized once and used both for the card and to decide whether a
                // refresh handler is passed.
                val status = normalizedWorkStatusToRecordUi(record.status)
                ActionImitationRecordCard(
                    taskId = record.id,
                    date = record.date,
                    status = status,
                    failureReason = record.failureReason,
                    ratio = record.ratio,
                    resolution = record.resolution,
                    duration = record.duration,
                    thumbUrl = record.thumbUrl,
                    resultVideoUrl = result,
                    onPreviewResult = { result?.let(onPreview) },
                    onDownloadResult = { result?.let { mediaSaver(it, true) } },
                    onRefresh = if (status == RecordJobUiStatus.PROCESSING) {
                        { scope.launch(Dispatchers.Main) { refreshImitationRecord(record.id, record, vm, refreshingIds, context, refreshFailedText) } }
                    } else {
                        // A record that is not processing gets no refresh handler at all.
                        null
                    },
                    isRefreshing = record.id in refreshingIds.value,
                )
            }
            "detail" -> items(state.detail.items, key = { it.id }) { work ->
                DetailHistoryRecordCard(
                    recordId = work.id,
                    date = work.date,
                    status = normalizedWorkStatusToRecordUi(work.status),
                    failureReason = work.failureReason,
                    productName = work.productName,
                    targetAudience = work.targetAudience,
                    visualStyle = work.visualStyle,
                    ratio = work.ratio,
                    resolution = work.resolution,
                    count = work.quantity,
                    originalUris = work.originalImageUrls.map(Uri::parse),
                    resultUrls = work.resultImages,
                    showContinueButton = false,
                    onOpenOriginalGallery = { uris, index -> gallery.value = uris to index },
                    onOpenResultGallery = { urls, index -> gallery.value = urls to index },
                    onSelect = { gallery.value = work.downloadableResultUrls() to 0 },
                    onSubmit = {},
                    onDownload = { batchSaver(work.downloadableResultUrls(), false) },
                    onRefresh = { vm.loadTab("detail") },
                    refreshLoading = state.detail.loading,
                    partialFailSummary = null,
                )
            }
        }
    }

    // The replica preview opens only when the flag is set and a uri was chosen; dismissing clears
    // the flag but keeps the last uri.
    val preview = replicaResultPreview.value
    if (showReplicaResultPreview.value && preview != null) {
        FullscreenVideoPreviewDialog(videoUri = preview, onDismiss = { showReplicaResultPreview.value = false })
    }
    // The original and result galleries of detail cards and the single thumbnails of video cards
    // all go through this one dialog.
    gallery.value?.let { (uris, index) ->
        FullscreenImageGalleryDialog(uris = uris, initialIndex = index, onDismiss = { gallery.value = null })
    }
    // The overlay is composed at all times and only toggled by visible. While no batch is
    // selected, it gets placeholder values such as zero images and a processing status. Download
    // all passes only original images whose text starts with lowercase "http".
    val batch = tiledBatchDetailRecord.value
    TiledBatchDetailOverlay(
        visible = batch != null,
        dateText = batch?.date?.ifBlank { "-" }.orEmpty(),
        batchCount = batch?.batchCount ?: 0,
        bgLabel = batch?.bgColor?.label.orEmpty(),
        bgColor = batch?.bgColor?.color ?: Color.White,
        ratio = batch?.ratio.orEmpty(),
        resolution = batch?.resolution.orEmpty(),
        status = batch?.let { normalizedWorkStatusToRecordUi(it.status) } ?: RecordJobUiStatus.PROCESSING,
        failureReason = batch?.failureReason,
        originalImages = batch?.originalImages.orEmpty(),
        onClose = { tiledBatchDetailRecord.value = null },
        onDownloadAll = { batchSaver(batch?.originalImages.orEmpty().filter { it.startsWith("http") }, false) },
    )
}
