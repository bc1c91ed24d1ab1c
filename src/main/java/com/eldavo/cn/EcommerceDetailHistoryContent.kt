/*
 * Shows the e-commerce detail creation history and lets the user reopen, download, refresh or
 * continue a record. The destination class hooks navigation into EcommerceDetailHistoryScreen, and
 * the list class draws rows from MutableState holders that its caller passes in. Rendering picks
 * exactly one branch in this order: loading, error, empty, rows. Row callbacks only write back
 * into the shared holders, such as the gallery pairs, the selected record and the set of ids being
 * refreshed. Refresh launches a coroutine on the caller's scope, swaps the one matching row on
 * success and always takes its id back out of the refreshing set.
 */
package com.eldavo.cn

import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.compose.animation.AnimatedContentScope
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.eldavo.cn.data.RecordCompletionRefresh
import com.eldavo.cn.network.ApiResult
import kotlinx.coroutines.launch

// Destination content for the e-commerce detail history screen.
internal class EcommerceDetailHistoryContent(val navController: NavHostController) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        EcommerceDetailHistoryScreen(
            onBack = { navController.popBackStack() },
            onContinueEdit = {
                navigateToCreationFromRecords(navController, Route.EcommerceDetail.value, Route.EcommerceDetail.value)
            },
        )
    }
}

/**
 * Holds no state of its own: every holder comes from the caller, and invoke reads them during
 * composition, so writes made here or elsewhere trigger recomposition.
 */
internal class EcommerceDetailHistoryList(
    private val loading: MutableState<Boolean>,
    private val errorMsg: MutableState<String?>,
    private val items: MutableState<List<DetailWork>>,
    private val resultGalleryRecord: MutableState<DetailWork?>,
    private val onContinueEdit: () -> Unit,
    private val saveMedia: (String, Boolean) -> Unit,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val toastContext: android.content.Context,
    private val refreshFailedText: String,
    private val originalGallery: MutableState<Pair<List<Uri>, Int>?>,
    private val resultGallery: MutableState<Pair<List<String>, Int>?>,
    private val refreshingCompletionIds: MutableState<Set<String>>
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The order of the branches sets precedence: while loading is true, neither the error nor
        // the items appear, and a non-null error hides the whole list.
        when {
            loading.value -> Box(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 32.dp),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = Color(0xFF6366F1))
            }
            errorMsg.value != null -> Text(
                errorMsg.value!!,
                color = Color(0xFFDC2626),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth()
            )
            items.value.isEmpty() -> RecordEmptyHistoryHint()
            else -> {
                items.value.forEach { work ->
                    val originalUrls = work.originalImageUrls
                    // Only entries that start with "http" become Uris, so any other entry is
                    // neither shown nor counted in the fallback total below.
                    val originalUris = originalUrls
                        .filter { it.startsWith("http") }
                        .map { url -> Uri.parse(url) }
                    val done = work.resultImages
                    // This runs at error level once per row on every recomposition of the list,
                    // not only when data changes.
                    Log.e(
                        "EcommerceDetailRecord",
                        "render recordId=${work.id}, originalImageUrls=$originalUrls, resultImages=$done"
                    )
                    // Without a stored quantity, use the digits of countText, else the number of original images
                    val totalCount = if (work.quantity > 0) {
                        work.quantity
                    } else {
                        // For example, with quantity 0 and countText "4 images" the total is 4;
                        // all digits are joined, so "3 of 12" gives 312; with no digits and no
                        // http originals, the coerce gives 1.
                        work.countText.filter { it.isDigit() }.toIntOrNull() ?: originalUris.size.coerceAtLeast(1)
                    }
                    val doneCount = work.doneResultCount()
                    val uiStatus = normalizedWorkStatusToRecordUi(work.status)
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .then(
                                if (doneCount > 0) {
                                    Modifier.clickable {
                                        PendingCreationDraft.detail = work
                                        resultGalleryRecord.value = work
                                    }
                                } else Modifier
                            )
                    ) {
                        // Continue is hidden here, yet onSubmit still sets the pending draft
                        // before onContinueEdit so the creation screen can read it.
                        DetailHistoryRecordCard(
                            recordId = work.id,
                            date = work.date.ifBlank { "-" },
                            status = uiStatus,
                            failureReason = work.failureReason,
                            productName = work.productName,
                            targetAudience = work.targetAudience,
                            visualStyle = work.visualStyle,
                            ratio = work.ratio,
                            resolution = work.resolution,
                            count = totalCount,
                            originalUris = originalUris,
                            resultUrls = done,
                            showContinueButton = false,
                            onOpenOriginalGallery = { images, index ->
                                originalGallery.value = images to index
                            },
                            onOpenResultGallery = { images, index ->
                                resultGallery.value = images to index
                            },
                            onSelect = { resultGalleryRecord.value = work },
                            onSubmit = {
                                PendingCreationDraft.detail = work
                                onContinueEdit()
                            },
                            onDownload = {
                                work.downloadableResultUrls().forEach { saveMedia(it, false) }
                            },
                            onRefresh = {
                                val id = work.id.trim()
                                if (id.isNotEmpty()) {
                                    // The launched job belongs to the caller's scope, so it keeps
                                    // running after recomposition but is cancelled with that
                                    // scope.
                                    scope.launch {
                                        // Adding the trimmed id before the request lets
                                        // refreshLoading show the row's spinner straight away, and
                                        // because it is a Set, adding an id that is already there
                                        // changes nothing.
                                        refreshingCompletionIds.value = refreshingCompletionIds.value + id
                                        try {
                                            // A new list is assigned instead of being changed in
                                            // place so that the MutableState sees a new value and
                                            // recomposes.
                                            when (val result = RecordCompletionRefresh.refreshDetailWorkResult(work)) {
                                                is ApiResult.Success -> {
                                                    // Only the row with the matching id is replaced and
                                                    // every other row keeps its instance.
                                                    items.value = items.value.map { old ->
                                                        if (old.id == id) result.value else old
                                                    }
                                                    // A successful refresh also clears any error left
                                                    // from earlier, which brings the row branch back if
                                                    // the error had been hiding it.
                                                    errorMsg.value = null
                                                }
                                                is ApiResult.Failure -> {
                                                    Log.e(
                                                        "EcommerceDetailRecord",
                                                        "refresh work detail failed: ${result.error.message}"
                                                    )
                                                    // On failure the list stays as it was; the toast
                                                    // text comes from the caller, because it is resolved
                                                    // outside this coroutine.
                                                    Toast.makeText(toastContext, refreshFailedText, Toast.LENGTH_SHORT).show()
                                                }
                                            }
                                        } finally {
                                            // Runs after success, failure or cancellation, so the
                                            // row's spinner never stays stuck on.
                                            refreshingCompletionIds.value = refreshingCompletionIds.value - id
                                        }
                                    }
                                }
                            },
                            refreshLoading = refreshingCompletionIds.value.contains(work.id),
                            partialFailSummary = if (work.status == "part_failed") {
                                // A summary is shown only when the raw status equals "part_failed"
                                // exactly; in every other case it is null.
                                stringResource(R.string.common_partial_failed)
                            } else null
                        )
                    }
                }
            }
        }
    }
}
