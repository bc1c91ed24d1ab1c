package com.eldavo.cn

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.HelpOutline
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.NetworkImage
import com.eldavo.cn.ui.pageBackground
import com.eldavo.cn.ui.CompactSelect
import kotlinx.coroutines.launch

private val TextGray900 = Color(0xFF111827)
private val TextGray800 = Color(0xFF1F2937)
private val TextGray400 = Color(0xFF9CA3AF)
private val TextGray300 = Color(0xFFD1D5DB)
private val BorderGray100 = Color(0xFFF3F4F6)
private val BorderIndigo100 = Color(0xFFE0E7FF)
private val SegmentTrack = Color(0xFFF1F3F5)
private val Indigo500 = Color(0xFF6366F1)

/*
 * E-commerce detail screen: restores a pending draft, holds the form state,
 * and lays out the image picker, product fields, style and output options,
 * and the top bar, bottom bar and snackbar host.
 */
@Composable
fun EcommerceDetailScreen(
    onBack: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // Option lists are rebuilt only when the context changes. The draft checks and the selectors
    // compare against these same instances.
    val ecPlatformOptions = remember(context) { detailEcPlatformOptions(context) }
    val regionOptions = remember(context) { detailRegionOptions(context) }

    val zhText = stringResource(R.string.detail_language_zh)
    val enText = stringResource(R.string.detail_language_en)
    val defaultStyleText = stringResource(R.string.detail_style_minimal)

    val isSubmitting = remember { mutableStateOf(false) }
    val bgType = remember { mutableStateOf(BgType.NON_WHITE) }
    val productName = remember { mutableStateOf("") }
    val targetAudience = remember { mutableStateOf("") }

    val styleOptions = remember(context) { detailStyleOptions(context) }
    val isCustomStyle = remember { mutableStateOf(false) }
    val visualStyle = remember { mutableStateOf(defaultStyleText) }
    val language = remember { mutableStateOf(zhText) }
    val ratio = remember { mutableStateOf("9:16") }
    val count = remember { mutableIntStateOf(5) }
    val resolution = remember { mutableStateOf("4K") }
    // Needs at least two platform options; index 1 is the preselected platform, and a shorter list
    // would throw here.
    val ecPlatform = remember { mutableStateOf(ecPlatformOptions[1]) }
    // The region list must be non-empty; first() throws otherwise.
    val region = remember { mutableStateOf(regionOptions.first()) }

    val productImages = remember { mutableStateListOf<Uri>() }
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetMultipleContents(),
        onResult = { uris ->
            if (uris.isEmpty()) return@rememberLauncherForActivityResult
            val remain = 3 - productImages.size
            productImages.addAll(uris.take(remain))
        },
    )

    val missingProductImage = stringResource(R.string.detail_upload_product_first)
    val missingProductName = stringResource(R.string.detail_input_product_name)
    val missingTargetAudience = stringResource(R.string.detail_input_target_audience)
    val missingVisualStyle = stringResource(R.string.detail_input_style_desc)
    val insufficientPointsText = stringResource(R.string.keyword_insufficient_points)
    val submitFailedText = stringResource(R.string.common_submit_failed)

    // Keyed on Unit, so the draft is read once when the screen first enters composition, not on
    // every recomposition.
    LaunchedEffect(Unit) {
        val draft = PendingCreationDraft.detail ?: return@LaunchedEffect
        // The draft is cleared before its fields are applied, so it is taken once; entering the
        // screen again starts from the defaults instead of reapplying it.
        PendingCreationDraft.detail = null
        productName.value = draft.productName
        targetAudience.value = draft.targetAudience
        // A blank draft style falls back to the default preset label.
        visualStyle.value = draft.visualStyle.ifBlank { defaultStyleText }
        // A non-blank style that is not one of the presets can only be shown in the free-text
        // field, so custom mode is switched on for it. A preset or blank style keeps the dropdown.
        isCustomStyle.value = draft.visualStyle.isNotBlank() && draft.visualStyle !in styleOptions
        // "-" is treated like a blank ratio, so the 9:16 default stays.
        if (draft.ratio.isNotBlank() && draft.ratio != "-") ratio.value = draft.ratio
        // A positive quantity wins; otherwise the digits are pulled from countText, so "8张" gives
        // 8. If neither yields a number the count falls back to 5.
        val nextCount = draft.quantity.takeIf { it > 0 }
            ?: draft.countText.filter(Char::isDigit).toIntOrNull()
            ?: 5
        // Keeps the restored count inside the 1..20 range the count selector offers, so a draft
        // count of 30 shows as 20 and 0 shows as 1.
        count.intValue = nextCount.coerceIn(1, 20)
        // Only the two values the resolution selector offers are accepted; anything else leaves
        // 4K.
        if (draft.resolution == "2K" || draft.resolution == "4K") resolution.value = draft.resolution
        // Platform and region are restored only when the draft value is one of the current
        // options, so the selectors never hold an unlisted value.
        draft.ecPlatform.takeIf { it in ecPlatformOptions }?.let { ecPlatform.value = it }
        draft.region.takeIf { it in regionOptions }?.let { region.value = it }
        // Restoring replaces any picked images. Only entries starting with "http" are kept; other
        // draft entries are dropped.
        productImages.clear()
        draft.originalImageUrls
            .filter { it.startsWith("http") }
            .forEach { productImages.add(Uri.parse(it)) }
    }

    Scaffold(
        topBar = {
            FeatureScreenTopBar(
                title = stringResource(R.string.detail_title),
                onBack = onBack,
                actionText = stringResource(R.string.common_records),
                onAction = onOpenHistory,
                showAiGeneratedNote = true,
            )
        },
        bottomBar = {
            Surface(modifier = Modifier.fillMaxWidth(), color = SurfaceWhite, tonalElevation = 6.dp) {
                Column(Modifier.padding(horizontal = 20.dp, vertical = 12.dp)) {
                    MainActionButton(
                        text = if (isSubmitting.value) {
                            stringResource(R.string.common_submitting)
                        } else {
                            stringResource(R.string.detail_generate_button)
                        },
                        enabled = !isSubmitting.value,
                        height = 48.dp,
                        cornerRadius = 24.dp,
                        onClick = {
                            if (productImages.isEmpty()) {
                                coroutineScope.launch { snackbarHostState.showSnackbar(missingProductImage) }
                                return@MainActionButton
                            }
                            if (productName.value.isBlank()) {
                                coroutineScope.launch { snackbarHostState.showSnackbar(missingProductName) }
                                return@MainActionButton
                            }
                            if (targetAudience.value.isBlank()) {
                                coroutineScope.launch { snackbarHostState.showSnackbar(missingTargetAudience) }
                                return@MainActionButton
                            }
                            if (visualStyle.value.isBlank()) {
                                coroutineScope.launch { snackbarHostState.showSnackbar(missingVisualStyle) }
                                return@MainActionButton
                            }
                            coroutineScope.launch {
                                // Set inside the coroutine. While it is true the button is
                                // disabled and shows the submitting label, which blocks a second
                                // submit during the request.
                                isSubmitting.value = true
                                // The count is clamped again at submit time, so the request and
                                // the blueprint draft both get a value in 1..20.
                                val submitCount = count.value.coerceIn(1, 20)
                                UploadRepository.createDetailIntelligenceWithRetry(
                                    context = context,
                                    originalImages = productImages.toList(),
                                    productName = productName.value.trim(),
                                    targetAudience = targetAudience.value.trim(),
                                    visualStyle = visualStyle.value.trim(),
                                    language = if (language.value == enText) "en" else "zh",
                                    ratio = ratio.value,
                                    resolution = resolution.value,
                                    ecPlatform = ecPlatform.value,
                                    region = region.value,
                                    count = submitCount,
                                    style = "minimal_white",
                                    backgroundType = if (bgType.value == BgType.WHITE) "white" else "non_white",
                                ).onSuccess { historyId ->
                                    when (val blueprintResult = UploadRepository.generateBatchBlueprint(historyId, submitCount)) {
                                        is HistoryApiResult.Success -> {
                                            // The blueprint draft is stored before onOpenHistory()
                                            // is called. Image URIs are kept as strings in the
                                            // draft.
                                            PendingCreationDraft.blueprint = BatchBlueprintDraft(
                                                historyId = historyId,
                                                productImageUri = productImages.map { it.toString() },
                                                productName = productName.value.trim(),
                                                ratio = ratio.value,
                                                style = visualStyle.value.trim(),
                                                count = submitCount,
                                                asins = "",
                                                platform = ecPlatform.value,
                                                generatedTime = "-",
                                                planText = blueprintResult.message,
                                            )
                                            // Navigation happens only when both the creation and
                                            // the blueprint request succeed. Any error leaves the
                                            // user on this screen with the form intact.
                                            onOpenHistory()
                                        }
                                        is HistoryApiResult.Error -> snackbarHostState.showSnackbar(
                                            if (blueprintResult.code == 402) insufficientPointsText else blueprintResult.message,
                                        )
                                    }
                                }.onFailure { snackbarHostState.showSnackbar(it.message ?: submitFailedText) }
                                // Reached after success, blueprint error or failure alike, so the
                                // button is enabled again in every outcome that returns normally.
                                isSubmitting.value = false
                            }
                        },
                    )
                }
            }
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent,
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .pageBackground(),
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 20.dp)
                    .padding(top = 8.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                // 原始产品图
                Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                stringResource(R.string.detail_original_product_image),
                                color = TextGray900,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Icon(
                                Icons.Outlined.HelpOutline,
                                contentDescription = null,
                                modifier = Modifier.size(14.dp),
                                tint = TextGray300,
                            )
                        }
                        // Two-segment background switch. The selected segment gets a white fill
                        // and dark text; the other stays transparent with gray text.
                        Row(
                            modifier = Modifier
                                .background(SegmentTrack, RoundedCornerShape(12.dp))
                                .padding(4.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                        ) {
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { bgType.value = BgType.NON_WHITE }
                                    .background(
                                        if (bgType.value == BgType.NON_WHITE) Color.White else Color.Transparent,
                                        RoundedCornerShape(8.dp),
                                    )
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                            ) {
                                Text(
                                    stringResource(R.string.detail_non_white_bg),
                                    color = if (bgType.value == BgType.NON_WHITE) TextGray900 else TextGray400,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                            Box(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(8.dp))
                                    .clickable { bgType.value = BgType.WHITE }
                                    .background(
                                        if (bgType.value == BgType.WHITE) Color.White else Color.Transparent,
                                        RoundedCornerShape(8.dp),
                                    )
                                    .padding(horizontal = 12.dp, vertical = 4.dp),
                            ) {
                                Text(
                                    stringResource(R.string.detail_white_bg),
                                    color = if (bgType.value == BgType.WHITE) TextGray900 else TextGray400,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Bold,
                                )
                            }
                        }
                    }

                    // With no images, the whole card opens the picker. Once one is added, the grid
                    // takes over and the "+" tile opens the picker instead.
                    if (productImages.isEmpty()) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(112.dp)
                                .clip(RoundedCornerShape(16.dp))
                                .background(Color.White)
                                .dashedRoundRectBorder(2.dp, BorderIndigo100, cornerRadiusDp = 16.dp)
                                .clickable { launcher.launch("image/*") },
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(Color.White)
                                    .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(12.dp)),
                                contentAlignment = Alignment.Center,
                            ) {
                                Icon(
                                    Icons.Outlined.Upload,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp),
                                    tint = Indigo500,
                                )
                            }
                            Spacer(Modifier.height(6.dp))
                            Text(
                                stringResource(R.string.detail_upload_image),
                                color = TextGray800,
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            Text(
                                stringResource(R.string.detail_upload_image_hint),
                                color = TextGray400,
                                fontSize = 10.sp,
                                fontWeight = FontWeight.Medium,
                            )
                        }
                    } else {
                        // One empty "add" slot follows the images while fewer than three are picked
                        val allSlots = buildList<Uri?> {
                            addAll(productImages)
                            if (productImages.size < 3) add(null)
                        }
                        // Splits the slots into rows of up to three.
                        allSlots.chunked(3).forEach { row ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                row.forEach { item ->
                                    Box(
                                        modifier = Modifier
                                            .weight(1f)
                                            .aspectRatio(1f),
                                        contentAlignment = Alignment.TopStart,
                                    ) {
                                        if (item != null) {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .clip(RoundedCornerShape(16.dp))
                                                    .border(1.dp, BorderGray100, RoundedCornerShape(16.dp)),
                                            ) {
                                                NetworkImage(
                                                    model = item,
                                                    contentDescription = null,
                                                    modifier = Modifier.fillMaxSize(),
                                                )
                                                IconButton(
                                                    onClick = { productImages.remove(item) },
                                                    modifier = Modifier
                                                        .align(Alignment.TopEnd)
                                                        .padding(6.dp)
                                                        .size(24.dp)
                                                        .background(Color.Black.copy(alpha = 0.6f), CircleShape)
                                                        .border(1.dp, Color.White.copy(alpha = 0.4f), CircleShape),
                                                ) {
                                                    Icon(
                                                        Icons.Outlined.Close,
                                                        contentDescription = stringResource(R.string.detail_remove),
                                                        modifier = Modifier.size(14.dp),
                                                        tint = Color.White,
                                                    )
                                                }
                                            }
                                        } else {
                                            Box(
                                                modifier = Modifier
                                                    .fillMaxSize()
                                                    .clip(RoundedCornerShape(16.dp))
                                                    .background(Color.White)
                                                    .dashedRoundRectBorder(2.dp, BorderIndigo100, cornerRadiusDp = 16.dp)
                                                    .clickable { launcher.launch("image/*") },
                                                contentAlignment = Alignment.Center,
                                            ) {
                                                Text("+", color = TextGray300, fontSize = 24.sp)
                                            }
                                        }
                                    }
                                }
                                // Empty weighted spacers fill the missing columns, so each tile in
                                // a short row keeps a third of the width instead of stretching.
                                repeat(3 - row.size) {
                                    Spacer(Modifier.weight(1f))
                                }
                            }
                        }
                    }
                }

                // 产品名称
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        stringResource(R.string.detail_product_name_label),
                        color = TextGray900,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    DetailFormField(
                        value = productName.value,
                        onValueChange = { productName.value = it },
                        placeholder = stringResource(R.string.detail_product_name_placeholder),
                    )
                }

                // 目标人群
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        stringResource(R.string.detail_target_audience_label),
                        color = TextGray900,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    DetailFormField(
                        value = targetAudience.value,
                        onValueChange = { targetAudience.value = it },
                        placeholder = stringResource(R.string.detail_target_audience_placeholder),
                    )
                }

                // 核心风格关键词
                Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Text(
                            stringResource(R.string.detail_visual_style_label),
                            color = TextGray900,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold,
                        )
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(
                                stringResource(R.string.detail_custom_style),
                                color = TextGray400,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                            )
                            DetailStyleToggle(
                                checked = isCustomStyle.value,
                                onCheckedChange = { enabled ->
                                    isCustomStyle.value = enabled
                                    visualStyle.value = if (enabled) "" else defaultStyleText
                                },
                            )
                        }
                    }
                    if (isCustomStyle.value) {
                        DetailFormField(
                            value = visualStyle.value,
                            onValueChange = { visualStyle.value = it },
                            placeholder = stringResource(R.string.detail_custom_style_placeholder),
                            focusedBorder = TextGray400,
                        )
                    } else {
                        CompactSelect(
                            value = visualStyle.value,
                            options = styleOptions,
                            onValueChange = { visualStyle.value = it },
                            modifier = Modifier.fillMaxWidth(),
                        )
                    }
                }

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(20.dp),
                ) {
                    // 语言 + 比例 + 数量
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CompactSelect(
                            value = language.value,
                            options = listOf(zhText, enText),
                            onValueChange = { language.value = it },
                            modifier = Modifier.width(72.dp),
                        )
                        CompactSelect(
                            value = ratio.value,
                            options = listOf("1:1", "3:4", "4:3", "9:16", "16:9", "21:9"),
                            onValueChange = { ratio.value = it },
                            modifier = Modifier.weight(1.2f),
                        )
                        CompactSelect(
                            value = context.getString(R.string.detail_count_item, count.intValue),
                            options = (1..20).map { context.getString(R.string.detail_count_item, it) },
                            onValueChange = { count.intValue = it.filter(Char::isDigit).toIntOrNull() ?: count.intValue },
                            modifier = Modifier.weight(1.2f),
                        )
                    }

                    // 清晰度 + 平台 + 国家
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        CompactSelect(
                            value = resolution.value,
                            options = listOf("2K", "4K"),
                            onValueChange = { resolution.value = it },
                            modifier = Modifier.weight(1.0f),
                        )
                        CompactSelect(
                            value = ecPlatform.value,
                            options = ecPlatformOptions,
                            onValueChange = { ecPlatform.value = it },
                            modifier = Modifier.weight(1.4f),
                        )
                        CompactSelect(
                            value = region.value,
                            options = regionOptions,
                            onValueChange = { region.value = it },
                            modifier = Modifier.weight(1.0f),
                        )
                    }
                }
            }
        }
    }
}
