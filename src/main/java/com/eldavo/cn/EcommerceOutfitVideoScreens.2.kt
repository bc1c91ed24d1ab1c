package com.eldavo.cn

import android.net.Uri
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.CompactSelect
import com.eldavo.cn.ui.NetworkImage
import com.eldavo.cn.ui.pageBackground
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Accent and gray shades used only by this screen.
 */
private val VioletAccent = Color(0xFF8B5CF6)
private val TextGray900 = Color(0xFF111827)
private val TextGray800 = Color(0xFF1F2937)
private val TextGray400 = Color(0xFF9CA3AF)
private val TextGray300 = Color(0xFFD1D5DB)
private val BorderGray50 = Color(0xFFF9FAFB)
private val BorderGray100 = Color(0xFFF3F4F6)
private val BorderIndigo100 = Color(0xFFE0E7FF)
private val Indigo500 = Color(0xFF6366F1)

@Composable
internal fun EcommerceOutfitVideoScreen(
    onBack: () -> Unit,
    onOpenRecords: () -> Unit
) {
    // This scope is handed to the bottom bar for submission work.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // Strings are resolved here because stringResource can only be called during composition.
    // Coroutines and click handlers later use these captured values.
    val insufficientPointsText = stringResource(R.string.keyword_insufficient_points)
    val submitFailedText = stringResource(R.string.common_submit_failed)
    val screenTitleText = stringResource(R.string.home_feature_outfit_title)
    val recordsText = stringResource(R.string.common_records)
    val submittingText = stringResource(R.string.common_submitting)
    val startCreateText = stringResource(R.string.common_start_create)
    val uploadOutfitImageFirstText = stringResource(R.string.outfit_upload_image_first)
    val templateLoadingText = stringResource(R.string.outfit_template_loading)
    val selectTemplateFirstText = stringResource(R.string.outfit_choose_template)
    val outfitImageText = stringResource(R.string.outfit_image_title)
    val uploadImageHintText = stringResource(R.string.outfit_upload_image_hint)
    val uploadImageSubHintText = stringResource(R.string.outfit_upload_image_subhint)
    val replaceOutfitImageText = stringResource(R.string.outfit_replace_image)
    val selectTemplateText = stringResource(R.string.outfit_select_template)
    val noTemplateText = stringResource(R.string.outfit_no_template)
    val promptOptionalText = stringResource(R.string.outfit_prompt_optional)
    val promptOptionalHintText = stringResource(R.string.outfit_prompt_optional_hint)
    val promptPlaceholderText = stringResource(R.string.outfit_prompt_placeholder)
    val templateLoadFailedPrefixText = stringResource(R.string.outfit_template_prefix)

    var isSubmitting by remember { mutableStateOf(false) }
    var selectedOutfitImageUri by remember { mutableStateOf<Uri?>(null) }
    var viewingTemplate by remember { mutableStateOf<VideoTemplate?>(null) }
    // 0 means no template is selected. Real selections come from template ids.
    var selectedTemplateId by remember { mutableIntStateOf(0) }
    var description by remember { mutableStateOf("") }
    // Keyed on context, so the fallback list is rebuilt only when the context changes.
    val fallbackTemplates = remember(context) { fallbackOutfitTemplates(context) }
    var templates by remember { mutableStateOf<List<VideoTemplate>>(emptyList()) }
    var templatesLoading by remember { mutableStateOf(true) }
    // Defaults used when there is no draft, or when a draft field is rejected.
    var ratio by remember { mutableStateOf("1:1") }
    var resolution by remember { mutableStateOf("480") }

    // Runs once per entry into this screen. The pending draft is read and cleared before the
    // fetch, so it is consumed once and not applied again when the screen is reopened. Templates
    // are assigned before the draft is applied, so the draft's templateId can be checked against
    // the list that was actually loaded.
    LaunchedEffect(Unit) {
        val pendingDraft = PendingCreationDraft.outfitVideo
        PendingCreationDraft.outfitVideo = null
        val apiTemplates = withContext(Dispatchers.IO) { fetchOutfitTemplatesFromApi(templateLoadFailedPrefixText) }
        // An empty API result falls back to the local templates. The list can stay empty only if
        // both sources are empty.
        templates = apiTemplates.ifEmpty { fallbackTemplates }
        // With no templates, selectedTemplateId stays 0. That value matches no template and fails
        // the draft's `> 0` check.
        if (templates.isNotEmpty()) {
            selectedTemplateId = templates.first().id
        }
        // Each draft field is restored only if it is usable. The templateId must be positive and
        // present in the loaded templates, or the first template stays selected. The thumbUrl is
        // reused only when it starts with "http". The ratio is kept unless it is blank or "-". The
        // resolution always goes through normalizeOutfitResolutionDigits.
        pendingDraft?.let { draft ->
            draft.templateId?.takeIf { it > 0 && templates.any { template -> template.id == it } }?.let { selectedTemplateId = it }
            draft.thumbUrl?.takeIf { it.startsWith("http") }?.let { selectedOutfitImageUri = Uri.parse(it) }
            if (!draft.ratio.isBlank() && draft.ratio != "-") ratio = draft.ratio
            resolution = normalizeOutfitResolutionDigits(draft.resolution)
        }
        // Loading ends only after the draft has been applied, so the bottom bar never sees the
        // list as ready while it still holds the default selection.
        templatesLoading = false
    }

    // A cancelled pick returns null, which leaves the previously chosen image in place.
    val outfitImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) selectedOutfitImageUri = uri
    }

    // The bottom bar receives lambdas instead of values, so each one reads the current state when
    // it is invoked, for example at click time.
    Scaffold(
        topBar = {
            FeatureScreenTopBar(
                title = screenTitleText,
                onBack = onBack,
                actionText = recordsText,
                onAction = onOpenRecords,
                showAiGeneratedNote = true
            )
        },
        bottomBar = {
            OutfitBottomBar(
                scope = scope,
                uploadOutfitImageFirstText = uploadOutfitImageFirstText,
                templateLoadingText = templateLoadingText,
                selectTemplateFirstText = selectTemplateFirstText,
                context = context,
                onOpenRecords = onOpenRecords,
                insufficientPointsText = insufficientPointsText,
                submitFailedText = submitFailedText,
                isSubmitting = { isSubmitting },
                templatesLoadingProvider = { templatesLoading },
                templatesProvider = { templates },
                selectedOutfitImageUriProvider = { selectedOutfitImageUri },
                snackbarHostState = snackbarHostState,
                selectedTemplateIdProvider = { selectedTemplateId },
                ratioProvider = { ratio },
                resolutionProvider = { resolution },
                promptProvider = { description },
                submittingText = submittingText,
                startCreateText = startCreateText
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = Color.Transparent
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .pageBackground()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 20.dp)
                    .padding(top = 8.dp, bottom = 120.dp),
                verticalArrangement = Arrangement.spacedBy(32.dp)
            ) {
                Column(verticalArrangement = Arrangement.spacedBy(16.dp)) {
                    Row(
                        modifier = Modifier.padding(horizontal = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(6.dp)
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Checkroom,
                            contentDescription = null,
                            modifier = Modifier.size(16.dp),
                            tint = VioletAccent
                        )
                        Text(
                            text = outfitImageText,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            color = TextGray900
                        )
                    }
                    // 1.9090909 is 21/11, so a 330dp wide card is about 173dp tall. The whole card
                    // opens the picker, both when empty and when replacing an image.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(1.9090909f)
                            .clip(RoundedCornerShape(28.dp))
                            .background(Color.White)
                            .dashedRoundRectBorder(
                                strokeWidthDp = 2.dp,
                                color = BorderIndigo100,
                                cornerRadiusDp = 28.dp
                            )
                            .clickable { outfitImageLauncher.launch("image/*") },
                        contentAlignment = Alignment.Center
                    ) {
                        // With no image, the upload prompt is shown. Otherwise the chosen image is
                        // shown under a replace overlay.
                        if (selectedOutfitImageUri == null) {
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Box(
                                    modifier = Modifier
                                        .size(56.dp)
                                        .clip(RoundedCornerShape(16.dp))
                                        .background(Color(0xFFEEF2FF).copy(alpha = 0.5f))
                                        .border(1.dp, Color(0xFFEEF2FF), RoundedCornerShape(16.dp)),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Outlined.Upload,
                                        contentDescription = null,
                                        modifier = Modifier.size(24.dp),
                                        tint = Indigo500
                                    )
                                }
                                Spacer(modifier = Modifier.height(12.dp))
                                Text(
                                    text = uploadImageHintText,
                                    fontSize = 14.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = TextGray800
                                )
                                Text(
                                    text = uploadImageSubHintText,
                                    modifier = Modifier.padding(top = 6.dp),
                                    fontSize = 10.sp,
                                    color = TextGray400
                                )
                            }
                        } else {
                            // The model is either a content Uri from the picker or an http Uri
                            // restored from a draft.
                            NetworkImage(
                                model = selectedOutfitImageUri,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize()
                            )
                            // The 40% black layer keeps the white replace label readable over any
                            // image.
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.4f)),
                                contentAlignment = Alignment.Center
                            ) {
                                // A 999dp corner radius exceeds half the height, so the row
                                // renders as a pill.
                                Row(
                                    modifier = Modifier
                                        .clip(RoundedCornerShape(999.dp))
                                        .background(Color.White.copy(alpha = 0.2f))
                                        .border(1.dp, Color.White.copy(alpha = 0.3f), RoundedCornerShape(999.dp))
                                        .padding(horizontal = 16.dp, vertical = 8.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    Icon(
                                        imageVector = Icons.Default.Refresh,
                                        contentDescription = null,
                                        modifier = Modifier.size(16.dp),
                                        tint = Color.White
                                    )
                                    Text(
                                        text = replaceOutfitImageText,
                                        fontSize = 13.sp,
                                        fontWeight = FontWeight.Bold,
                                        color = Color.White
                                    )
                                }
                            }
                        }
                    }
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = selectTemplateText,
                        modifier = Modifier.padding(horizontal = 4.dp),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        color = TextGray900
                    )
                    // Loading is checked before emptiness because templates is empty until the
                    // fetch finishes. Reversing the order would show the no-template text while
                    // loading.
                    when {
                        templatesLoading -> {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(100.dp)
                                    .padding(horizontal = 4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator(
                                    modifier = Modifier.size(28.dp),
                                    strokeWidth = 2.dp,
                                    color = Indigo500
                                )
                            }
                        }
                        templates.isEmpty() -> {
                            Text(
                                text = noTemplateText,
                                modifier = Modifier.padding(horizontal = 4.dp),
                                fontSize = 12.sp,
                                color = TextGray400
                            )
                        }
                        else -> {
                            LazyRow(
                                modifier = Modifier.padding(horizontal = 4.dp),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                // Items are keyed by id, so template ids must be unique. LazyRow
                                // throws on duplicate keys.
                                items(templates, key = { it.id }) { template ->
                                    TemplateItem(
                                        template = template,
                                        selected = selectedTemplateId == template.id,
                                        onSelect = { selectedTemplateId = template.id },
                                        onPreview = { viewingTemplate = template }
                                    )
                                }
                            }
                        }
                    }
                }

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The label shows ratio as it is, so a restored draft ratio that is not in
                    // this list still displays.
                    CompactSelect(
                        value = ratio,
                        options = listOf("1:1", "3:4", "4:3", "9:16", "16:9", "21:9"),
                        onValueChange = { ratio = it },
                        modifier = Modifier.weight(1f)
                    )
                    // Resolutions are held as bare digit strings. Draft values reach this state
                    // only through normalizeOutfitResolutionDigits.
                    CompactSelect(
                        value = resolution,
                        options = listOf("480", "720", "1080"),
                        onValueChange = { resolution = it },
                        modifier = Modifier.weight(1f)
                    )
                    // This empty third weighted slot keeps each select at one third of the row
                    // width.
                    Surface(
                        modifier = Modifier.weight(1f),
                        shape = RoundedCornerShape(12.dp),
                        color = BorderGray50.copy(alpha = 0.5f),
                        shadowElevation = 0.dp,
                        border = BorderStroke(1.dp, BorderGray100)
                    ) {}
                }

                Column(
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text(
                            text = promptOptionalText,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold,
                            color = TextGray900
                        )
                        Text(
                            text = promptOptionalHintText,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            color = TextGray300
                        )
                    }
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(130.dp),
                        shape = RoundedCornerShape(16.dp),
                        color = Color.White,
                        shadowElevation = 1.dp,
                        border = BorderStroke(1.dp, BorderGray50)
                    ) {
                        PromptContent(
                            value = description,
                            onValueChange = { description = it },
                            placeholder = promptPlaceholderText
                        )
                    }
                }

            }
        }
    }

    // The dialog sits outside the Scaffold. Using a template selects it and closes the dialog,
    // while dismissing only closes it.
    viewingTemplate?.let { t ->
        OutfitTemplatePreviewDialog(
            template = t,
            onDismiss = { viewingTemplate = null },
            onUse = {
                selectedTemplateId = t.id
                viewingTemplate = null
            }
        )
    }
}
