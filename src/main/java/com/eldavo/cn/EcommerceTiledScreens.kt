/*
 * Builds a Compose screen for creating tiled product images, the routine that submits it, and a
 * screen listing past tiled records. The creation screen keeps picked image Uris, background
 * option, ratio and resolution in remembered state. It fills them once from
 * PendingCreationDraft.tiled and hands the same state holders to submitEcommerceTiled through the
 * bottom button. A successful submit prepends a PROCESSING batch to EcommerceTiledStore.batches,
 * then calls onOpenHistory. The history screen loads records on the IO dispatcher and passes them
 * once through refreshCompletedTiledRecords. Its detail overlay's continue-edit action writes the
 * selected record back into PendingCreationDraft.tiled for the creation screen to consume.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.ui.CompactSelect
import com.eldavo.cn.ui.NetworkImage
import com.eldavo.cn.ui.pageBackground
import com.eldavo.cn.ui.pageBackgroundEnd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val PageBg = pageBackgroundEnd
/**
 * Fixed colors for text, borders and the indigo accents used by the layouts below.
 */
private val TextGray900 = Color(0xFF111827)
private val TextGray800 = Color(0xFF1F2937)
private val TextGray600 = Color(0xFF4B5563)
private val TextGray400 = Color(0xFF9CA3AF)
private val TextGray300 = Color(0xFFD1D5DB)
private val BorderGray100 = Color(0xFFF3F4F6)
private val BorderIndigo100 = Color(0xFFE0E7FF)
private val Indigo500 = Color(0xFF6366F1)
private val Indigo600 = Color(0xFF4F46E5)

/**
 * Background choices in display order. The id strings are what selection and draft restore
 * compare, while labels are read from resources through the given context. The first entry is the
 * default on a fresh screen and the fallback when a draft's id matches nothing.
 */
private fun tiledBgColorOptions(context: Context): List<BgColorOption> = listOf(
    BgColorOption("pure-white", context.getString(R.string.tiled_bg_pure_white), Color(0xFFFFFFFF)),
    BgColorOption("light-gray", context.getString(R.string.tiled_bg_light_gray), Color(0xFFF8F9FA)),
    BgColorOption("silver-gray", context.getString(R.string.tiled_bg_silver_gray), Color(0xFFF1F3F5)),
    BgColorOption("medium-gray", context.getString(R.string.tiled_bg_medium_gray), Color(0xFFE2E8F0))
)

// 虚线圆角边框，描边整体内缩半个线宽
private fun Modifier.dashedRoundRectBorder(width: Dp, color: Color, cornerRadius: Dp): Modifier =
    this.then(
        Modifier.drawBehind {
            // The dash pattern is 10px drawn, 10px gap, starting at phase 0, and the stroke width
            // is converted from dp at the current density.
            val stroke = Stroke(
                width = width.toPx(),
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
            )
            // Because a stroke is centered on its path, the rectangle is shifted by half a width
            // and shrunk by a full width. For example, 2.dp at density 2 is a 4px stroke drawn
            // from (2,2) over a size 4px smaller each way, so no part of the line falls outside
            // the bounds.
            drawRoundRect(
                color = color,
                topLeft = Offset(width.toPx() / 2, width.toPx() / 2),
                size = Size(size.width - width.toPx(), size.height - width.toPx()),
                cornerRadius = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx()),
                style = stroke
            )
        }
    )

/**
 * Creation screen for tiled images. It keeps the form in remembered state and restores a pending
 * draft once. The bottom button is wired to the submit with the same state holders, so the submit
 * reads whatever values are current at the moment of the tap.
 */
@Composable
fun EcommerceTiledScreen(
    onBack: () -> Unit,
    onOpenHistory: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val scroll = rememberScrollState()
    val context = LocalContext.current
    // Keyed on the context so the localized labels are read again if the context instance changes.
    val bgColorOptions = remember(context) { tiledBgColorOptions(context) }
    // Strings are resolved here during composition because the submit and snackbar code runs
    // outside composition, where stringResource, being composable, cannot be called.
    val uploadProductFirst = stringResource(R.string.tiled_upload_product_first)
    val insufficientPoints = stringResource(R.string.keyword_insufficient_points)
    val submitFailed = stringResource(R.string.common_submit_failed)
    val tiledTitle = stringResource(R.string.tiled_title)
    val commonRecords = stringResource(R.string.common_records)
    val tiledIntro = stringResource(R.string.tiled_intro)
    val commonSubmitting = stringResource(R.string.common_submitting)
    val tiledGenerateButton = stringResource(R.string.tiled_generate_button)
    val tiledProductImage = stringResource(R.string.tiled_product_image)
    val tiledUploadImage = stringResource(R.string.tiled_upload_image)
    val tiledUploadHint = stringResource(R.string.tiled_upload_hint)
    val tiledRemove = stringResource(R.string.tiled_remove)
    val tiledBackgroundColor = stringResource(R.string.tiled_background_color)

    // submitting disables the button and blocks a second submit. images keeps insertion order,
    // which is the order sent and stored in the batch. Defaults are the first background option,
    // 1:1 and 2K.
    val submitting = remember { mutableStateOf(false) }
    val images = remember { mutableStateListOf<Uri>() }
    val bg = remember { mutableStateOf(bgColorOptions.first()) }
    val ratio = remember { mutableStateOf("1:1") }
    val resolution = remember { mutableStateOf("2K") }

    // 回填草稿中的参数与原图（只保留网络图片）
    LaunchedEffect(Unit) {
        // The draft is taken and cleared before use, so re-entering the screen does not apply it
        // twice. With no draft the defaults stay untouched.
        val draft = PendingCreationDraft.tiled ?: return@LaunchedEffect
        PendingCreationDraft.tiled = null
        // A blank ratio or the placeholder "-" keeps the default. Any resolution other than 2K or
        // 4K is ignored, so the resolution select only holds one of its two options.
        if (draft.ratio.isNotBlank() && draft.ratio != "-") ratio.value = draft.ratio
        if (draft.resolution == "2K" || draft.resolution == "4K") resolution.value = draft.resolution
        // Matching is by id, not by label or color; an id with no match falls back to the first
        // option.
        bg.value = bgColorOptions.firstOrNull { it.id == draft.bgColor.id } ?: bgColorOptions.first()
        // The draft's images replace whatever is listed rather than being appended.
        images.clear()
        // The prefix test also admits https URLs; anything else, such as a content Uri, is
        // dropped.
        draft.originalImages.forEach { url ->
            if (url.startsWith("http")) images.add(Uri.parse(url))
        }
    }

    // GetMultipleContents returns an empty list when the picker is cancelled, which leaves the
    // list unchanged.
    val imagePicker = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris.isNotEmpty()) {
            // Caps the total at 50. With 48 images listed and 5 picked, remain is 2 and only the
            // first 2 picked are added.
            val remain = 50 - images.size
            images.addAll(uris.take(remain))
        }
    }

    // The container is transparent so the pageBackground on the content column shows through. The
    // bottom bar sits outside the scrolling column, so it stays in place while the form scrolls.
    Scaffold(
        topBar = {
            FeatureScreenTopBar(tiledTitle, onBack, commonRecords, onOpenHistory, true)
        },
        bottomBar = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.White)
                    .padding(horizontal = 20.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                Text(tiledIntro, color = TextGray400, fontSize = 11.sp)
                // enabled follows submitting, and the submit routine also checks it. So a tap that
                // lands before recomposition still cannot start a second request.
                Button(
                    onClick = EcommerceTiledScreenSubmitAction(
                        images, uploadProductFirst, scope, snackbarHostState, submitting, onOpenHistory,
                        context, insufficientPoints, submitFailed, bg, ratio, resolution
                    ),
                    enabled = !submitting.value,
                    modifier = Modifier.fillMaxWidth(),
                    content = EcommerceTiledGenerateButtonLabel(commonSubmitting, tiledGenerateButton, submitting)
                )
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .pageBackground(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 主内容区
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scroll)
                    .padding(horizontal = 20.dp)
                    .padding(top = 8.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // 商品主图上传
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp)
                    ) {
                        Text(tiledProductImage, color = TextGray900, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                        Icon(
                            imageVector = Icons.Outlined.HelpOutline,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = TextGray300
                        )
                    }

                    // An empty list shows one full-width upload zone. Once at least one image
                    // exists, the grid below replaces it and provides its own add cell.
                    if (images.isEmpty()) {
                        val dashColor = BorderIndigo100
                        // Modifier order matters here. The clip comes first so the white fill is
                        // rounded. The dashed border draws after the fill, so it paints on top of
                        // it. The click area covers the whole clipped box.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(112.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color.White)
                                .dashedRoundRectBorder(2.dp, dashColor, 16.dp)
                                .clickable { imagePicker.launch("image/*") },
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.White)
                                    .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp)),
                                contentAlignment = Alignment.Center
                            ) {
                                Icon(Icons.Outlined.Upload, contentDescription = null, modifier = Modifier.size(20.dp), tint = Indigo500)
                            }
                            Spacer(modifier = Modifier.height(6.dp))
                            Text(tiledUploadImage, color = TextGray800, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                            Text(tiledUploadHint, color = TextGray400, fontSize = 10.sp, fontWeight = FontWeight.Medium)
                        }
                    } else {
                        // 未满 50 张时末尾追加一个“+”占位格
                        val gridCells = buildList {
                            // Example: 4 images give 5 cells, which chunk into rows of 3 and 2. At
                            // 50 images no add cell is appended, which gives 17 rows with 2 cells
                            // in the last.
                            images.forEach { add(it) }
                            if (images.size < 50) add(null)
                        }
                        // Every row is a three-column line. Each cell takes one third of the width
                        // minus spacing, and aspectRatio(1f) makes it square.
                        gridCells.chunked(3).forEach { row ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                // slot is a Uri for a picked or restored image, or null for the
                                // add cell.
                                row.forEach { slot ->
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentAlignment = Alignment.TopStart
                                    ) {
                                        if (slot != null) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .clip(RoundedCornerShape(16.dp))
                                                    .border(1.dp, BorderGray100, RoundedCornerShape(16.dp)),
                                                contentAlignment = Alignment.TopStart
                                            ) {
                                                // The Uri is passed as is, whether it came from the
                                                // picker or from a draft URL.
                                                NetworkImage(slot, null, Modifier.fillMaxSize())
                                                // Removal is by equality, so if the same Uri was
                                                // picked twice only its first occurrence is removed.
                                                // The add cell comes back once the count drops below
                                                // 50.
                                                IconButton(
                                                    onClick = { images.remove(slot) },
                                                    modifier = Modifier
                                                        .align(Alignment.TopEnd)
                                                        .padding(6.dp)
                                                        .size(24.dp)
                                                        .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                                                        .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape)
                                                ) {
                                                    Icon(
                                                        imageVector = Icons.Filled.Close,
                                                        contentDescription = tiledRemove,
                                                        modifier = Modifier.size(14.dp),
                                                        tint = Color.White
                                                    )
                                                }
                                            }
                                        } else {
                                            // The add cell launches the same picker as the
                                            // empty-state zone, so the 50-image cap in the picker
                                            // callback covers both entry points.
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .clip(RoundedCornerShape(16.dp))
                                                    .background(Color.White)
                                                    .dashedRoundRectBorder(2.dp, BorderIndigo100, 16.dp)
                                                    .clickable { imagePicker.launch("image/*") },
                                                contentAlignment = Alignment.Center
                                            ) {
                                                Text("+", color = TextGray300, fontSize = 24.sp)
                                            }
                                        }
                                    }
                                }
                                // Pads a short last row with weighted spacers so its cells keep
                                // the width of full rows; a row of 2 cells gets one spacer.
                                repeat(3 - row.size) {
                                    Spacer(modifier = Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }

                // 背景色
                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(tiledBackgroundColor, color = TextGray900, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(10.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // One equal-width card per option. Selection compares ids, so an option
                        // restored from a draft highlights even though it comes from a separate
                        // lookup.
                        bgColorOptions.forEach { item ->
                            val selected = bg.value.id == item.id
                            Box(
                                modifier = Modifier
                                    .weight(1f)
                                    .fillMaxWidth(),
                                contentAlignment = Alignment.TopStart
                            ) {
                                // A click stores the option object itself; the submit later reads
                                // its color for the request and keeps the object in the batch
                                // record.
                                Surface(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(RoundedCornerShape(12.dp))
                                        .clickable { bg.value = item },
                                    color = if (selected) Color(0xFFEEF2FF).copy(alpha = 0.5f) else Color.White,
                                    border = BorderStroke(1.dp, if (selected) Indigo500.copy(alpha = 0.3f) else BorderGray100),
                                    shadowElevation = 1.dp,
                                    shape = RoundedCornerShape(12.dp)
                                ) {
                                    Column(
                                        modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Box(
                                            modifier = Modifier
                                                .size(36.dp)
                                                .border(1.dp, BorderGray100, CircleShape)
                                                .background(item.color, CircleShape)
                                        )
                                        Text(item.label, color = if (selected) TextGray900 else TextGray600, fontSize = 11.sp, fontWeight = FontWeight.Medium)
                                    }
                                }
                                // The check is composed after the Surface in the same Box, so it
                                // sits on top, at the card's top-end corner.
                                if (selected) {
                                    Icon(
                                        imageVector = Icons.Filled.Check,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .padding(6.dp)
                                            .size(12.dp),
                                        tint = Indigo600
                                    )
                                }
                            }
                        }
                    }
                }

                // 比例与清晰度
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each select writes its choice straight into the state the submit reads.
                    // Ratio offers six values from 1:1 to 21:9, and resolution offers 2K or 4K.
                    CompactSelect(ratio.value, listOf("1:1", "3:4", "4:3", "9:16", "16:9", "21:9"), { ratio.value = it }, Modifier.weight(1f))
                    CompactSelect(resolution.value, listOf("2K", "4K"), { resolution.value = it }, Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * The screen's submit, reached through EcommerceTiledScreenSubmitAction. The state holders are
 * read when it runs.
 */
internal fun submitEcommerceTiled(
    images: SnapshotStateList<Uri>,
    uploadProductFirstText: String,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    submitting: MutableState<Boolean>,
    onOpenHistory: () -> Unit,
    context: Context,
    insufficientPointsText: String,
    submitFailedText: String,
    bg: MutableState<BgColorOption>,
    ratio: MutableState<String>,
    resolution: MutableState<String>
) {
    // It is launched because showSnackbar suspends until the message is dismissed.
    fun launchSnackbar(msg: String) {
        scope.launch { snackbarHostState.showSnackbar(msg) }
    }

    // An empty list only shows a hint and never sets submitting, so the button stays enabled.
    if (images.isEmpty()) {
        launchSnackbar(uploadProductFirstText)
        return
    }
    // Set synchronously before the coroutine starts, so a second call in the same frame returns at
    // the check above.
    if (submitting.value) return
    submitting.value = true
    // On the main thread whatever the scope's dispatcher, since the result navigates and toasts.
    scope.launch(Dispatchers.Main) {
        // Copied so that images added or removed while the request runs change neither what was
        // sent nor what the batch record holds.
        val uris = images.toList()
        // Masks off alpha and prints six uppercase hex digits. An ARGB of 0xFF336699 becomes
        // #336699, and Color.White becomes #FFFFFF.
        val bgHex = String.format("#%06X", 0xFFFFFF and bg.value.color.toArgb())
        // The network call runs on the IO dispatcher, and the coroutine resumes on Main before
        // touching state, the store or navigation.
        val result = withContext(Dispatchers.IO) {
            // ratio and resolution are passed as state holders rather than as their current
            // values.
            submitEcommerceBatch(context, uris, bgHex, ratio, resolution)
        }
        // Cleared before branching, so the button is enabled again after both success and failure.
        submitting.value = false
        when (result) {
            is ApiResult.Success -> {
                // The local record mirrors what was sent: the count is the number of images, and
                // status starts at PROCESSING.
                val batch = TiledBatch(
                    batchCount = uris.size,
                    bg = bg.value,
                    ratio = ratio.value,
                    resolution = resolution.value,
                    status = TiledStatus.PROCESSING,
                    images = uris
                )
                // Inserting at index 0 keeps the newest batch first in the store.
                EcommerceTiledStore.batches.add(0, batch)
                onOpenHistory()
            }
            is ApiResult.Failure -> {
                // Insufficient points gets a toast and the recharge screen instead of a snackbar.
                // Other failures show the error's message, or the generic submit-failed text when
                // the message is null.
                if (BusinessSubmitFlows.isInsufficientPoints(result.error)) {
                    Toast.makeText(context, insufficientPointsText, Toast.LENGTH_SHORT).show()
                    BusinessSubmitFlows.openVipRecharge(context)
                } else {
                    launchSnackbar(result.error.message ?: submitFailedText)
                }
            }
        }
    }
}

/**
 * History screen for tiled records. It loads the records when it enters composition and runs one
 * completion refresh over the first non-empty result. It renders the list through shared record
 * chrome and shows a detail overlay for the record whose id is selected.
 */
@Composable
fun EcommerceTiledHistoryScreen(
    onBack: () -> Unit,
    onContinueEdit: () -> Unit
) {
    val loadFailed = stringResource(R.string.common_load_failed)
    val tiledHistoryTitle = stringResource(R.string.tiled_history_title)
    val commonRefreshFailed = stringResource(R.string.common_refresh_failed)

    // Held as states so the list content can read and update them as well.
    val loadingState = remember { mutableStateOf(true) }
    val errorState = remember { mutableStateOf<String?>(null) }
    val itemsState = remember { mutableStateOf<List<TiledWorkRecord>>(emptyList()) }
    // Delegated locals for this function's own reads and writes; they share the same state objects
    // handed to the list content.
    var loading by loadingState
    var errorMsg by errorState
    var items by itemsState

    // Keyed on Unit, so the load runs once when the screen enters composition and is cancelled if
    // it leaves.
    LaunchedEffect(Unit) {
        loading = true
        when (val result = withContext(Dispatchers.IO) { loadTiledHistory() }) {
            is ApiResult.Success -> {
                items = result.value
                errorMsg = null
            }
            is ApiResult.Failure -> {
                // A failure empties the list and keeps the message, falling back to the localized
                // load-failed text when the error has none.
                items = emptyList()
                errorMsg = result.error.message ?: loadFailed
            }
        }
        loading = false
    }

    // 首次加载完成后只同步一次记录状态
    var entryCompletionSynced by remember { mutableStateOf(false) }
    // Keyed on loading and items. So it reruns after the load finishes and whenever the list is
    // replaced, including by its own assignment below.
    LaunchedEffect(loading, items) {
        if (loading || items.isEmpty() || entryCompletionSynced) return@LaunchedEffect
        // The flag is set before the suspending call, so the restart caused by assigning items
        // returns at the check above instead of refreshing again. An empty first result leaves the
        // flag false, so a list that later becomes non-empty still gets the one sync.
        entryCompletionSynced = true
        items = withContext(Dispatchers.IO) { refreshCompletedTiledRecords(items) }
    }

    // Ids of the records whose refresh is running.
    val refreshingIds = remember { mutableStateOf(setOf<String>()) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    val selectedIdState = remember { mutableStateOf<String?>(null) }
    var selectedId by selectedIdState
    // Derived from items on every composition, so the overlay shows refreshed data and hides
    // itself if the selected record leaves the list.
    val selected = items.firstOrNull { it.id == selectedId }
    val onDownload = rememberMediaSaver()
    // The content receives the state holders rather than their values, so it can change loading,
    // error, items, selection and the refreshing ids directly.
    RecordListScreenChrome(
        title = tiledHistoryTitle,
        onBack = onBack,
        hasItems = items.isNotEmpty()
    ) {
        EcommerceTiledHistoryColumnContent(
            loading = loadingState,
            errorMsg = errorState,
            items = itemsState,
            scope = scope,
            toastContext = context,
            refreshFailedText = commonRefreshFailed,
            selectedId = selectedIdState,
            refreshingCompletionIds = refreshingIds
        )
    }

    // Composed on every pass and shown according to visible. With nothing selected, each field
    // gets a neutral fallback, and a blank date shows as "-".
    TiledBatchDetailOverlay(
        visible = selected != null,
        dateText = selected?.date?.ifBlank { "-" }.orEmpty(),
        batchCount = selected?.batchCount ?: 0,
        bgLabel = selected?.bgColor?.label.orEmpty(),
        bgColor = selected?.bgColor?.color ?: Color.White,
        ratio = selected?.ratio.orEmpty(),
        resolution = selected?.resolution.orEmpty(),
        status = selected?.let { normalizedWorkStatusToRecordUi(it.status) } ?: RecordJobUiStatus.PROCESSING,
        failureReason = selected?.failureReason,
        originalImages = selected?.originalImages.orEmpty(),
        onClose = { selectedId = null },
        onDownloadAll = {
            selected?.originalImages.orEmpty().forEach { onDownload(it, false) }
        },
        onContinueEdit = {
            // The creation screen reads this draft once on entry.
            PendingCreationDraft.tiled = selected
            selectedId = null
            onContinueEdit()
        }
    )
}
