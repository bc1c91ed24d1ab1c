package com.eldavo.cn

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.eldavo.cn.network.ApiResult

@Composable
fun EcommerceDetailHistoryScreen(
    onBack: () -> Unit,
    onContinueEdit: () -> Unit,
) {
    // stringResource is composable, so the texts used inside the LaunchedEffect coroutine are
    // resolved here during composition.
    val genericLoadFailedText = stringResource(R.string.common_load_failed)
    val title = stringResource(R.string.detail_history_title)
    val refreshFailed = stringResource(R.string.common_refresh_failed)
    var loading by remember { mutableStateOf(true) }
    var errorMsg by remember { mutableStateOf<String?>(null) }
    var items by remember { mutableStateOf<List<DetailWork>>(emptyList()) }
    // Load the latest works once when the screen is first shown.
    LaunchedEffect(Unit) {
        loading = true
        when (val result = loadLatestDetailWorks("entry")) {
            is ApiResult.Success -> {
                items = result.value
                errorMsg = null
            }

            is ApiResult.Failure -> {
                items = emptyList()
                // A failure that carries no message falls back to the generic load-failed text.
                errorMsg = result.error.message ?: genericLoadFailedText
            }
        }
        // Loading is cleared after either outcome so the list or the error can show.
        loading = false
    }
    var selectedIds by remember { mutableStateOf(setOf<String>()) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Each preview holds a list plus a starting index, and null means its gallery is closed.
    var previewImages by remember { mutableStateOf<Pair<List<Uri>, Int>?>(null) }
    var previewTexts by remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    var selectedWork by remember { mutableStateOf<DetailWork?>(null) }
    val downloadDetailItem = rememberRecordDownloadPlaceholder()

    RecordListScreenChrome(
        title = title,
        onBack = onBack,
        hasItems = items.isNotEmpty(),
    ) {
        // Setters are passed as lambdas so the list content can open previews and change the
        // selection held by this screen.
        EcommerceDetailHistoryScreen2(
            loading = loading,
            errorMsg = errorMsg,
            items = items,
            selectedWork = { selectedWork },
            onContinueEdit = onContinueEdit,
            downloadDetailItem = downloadDetailItem,
            scope = scope,
            context = context,
            refreshFailed = refreshFailed,
            previewImages = { previewImages = it },
            previewTexts = { previewTexts = it },
            selectedIds = { selectedIds = it }
        )
    }

    previewImages?.let { (uris, start) ->
        FullscreenImageGalleryDialog(
            uris = uris,
            initialIndex = start,
            onDismiss = { previewImages = null },
        )
    }

    previewTexts?.let { (images, start) ->
        FullscreenImageGalleryDialog(
            uris = images,
            initialIndex = start,
            onDismiss = { previewTexts = null },
        )
    }
    // The overlay stays composed while a work is selected. Continuing to edit clears the selection
    // first so the overlay does not stay open.
    selectedWork?.let { work ->
        EcommerceDetailResultGalleryOverlay(
            files = work.resultImages,
            ratio = work.ratio,
            onDismiss = { selectedWork = null },
            onDownloadAll = { work.downloadableResultUrls().forEach { downloadDetailItem(it, false) } },
            onContinueEdit = {
                selectedWork = null
                onContinueEdit()
            },
            onPreviewResult = { images, start ->
                previewTexts = images to start
            }
        )
    }
}
