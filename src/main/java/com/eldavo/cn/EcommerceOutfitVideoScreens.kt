/*
 * Builds two Compose screens: one to create an outfit video from an uploaded image and a chosen
 * video template, and one to list the videos already generated. The create screen loads templates
 * on the IO dispatcher and falls back to four built-in templates when none come back. It then
 * applies any draft that the records screen left in PendingCreationDraft.outfitVideo and reads
 * that draft only once. The create screen shares its MutableState holders with the bottom bar, and
 * tapping a template opens a preview dialog with a looping TemplateVideoPlayer. The records screen
 * loads records once, syncs their completion once, and lets each record be refreshed, previewed,
 * downloaded or reopened for editing.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.FrameLayout
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.Checkroom
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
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
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.ui.CompactSelect
import com.eldavo.cn.ui.NetworkImage
import com.eldavo.cn.ui.pageBackground
import com.eldavo.cn.ui.pageBackgroundEnd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal const val OUTFIT_TEMPLATE_LIST_TYPE = 2

private val PageBg = pageBackgroundEnd
private val TextGray900 = Color(0xFF111827)
private val TextGray800 = Color(0xFF1F2937)
private val TextGray600 = Color(0xFF4B5563)
private val TextGray400 = Color(0xFF9CA3AF)
private val TextGray300 = Color(0xFFD1D5DB)
private val BorderGray50 = Color(0xFFF9FAFB)
private val BorderGray100 = Color(0xFFF3F4F6)
private val BorderIndigo100 = Color(0xFFE0E7FF)
private val Indigo500 = Color(0xFF6366F1)
private val VioletAccent = Color(0xFF8B5CF6)

/**
 * Builds four templates with ids 1 to 4 and localized labels. The create screen uses them only
 * when the fetched list is empty. The records screen always uses them to turn a record's
 * templateId into a label, so a record whose id is not 1 to 4 gets no preset label.
 */
private fun fallbackOutfitTemplates(context: Context): List<VideoTemplate> = listOf(
    VideoTemplate(1, context.getString(R.string.outfit_template_label_1), 
        "https://images.unsplash.com/photo-1515886657613-9f3515b0c78f?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-girl-in-a-yellow-dress-walking-in-a-field-of-flowers-42207-large.mp4"),
    VideoTemplate(2, context.getString(R.string.outfit_template_label_2), 
        "https://images.unsplash.com/photo-1539109132314-3475d24c2195?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-young-woman-with-glasses-reading-a-book-in-the-library-42289-large.mp4"),
    VideoTemplate(3, context.getString(R.string.outfit_template_label_3), 
        "https://images.unsplash.com/photo-1492707892479-7bc8d5a4ee93?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-smartly-dressed-woman-walking-through-a-glass-walled-hallway-42296-large.mp4"),
    VideoTemplate(4, context.getString(R.string.outfit_template_label_4), 
        "https://images.unsplash.com/photo-1529139513462-427c3e536bf3?w=400&q=80",
        "https://assets.mixkit.co/videos/preview/mixkit-young-woman-skating-through-a-city-street-at-night-42232-large.mp4")
)

/**
 * Draws a dashed rounded outline behind the content instead of using border(), because border()
 * has no dash option. The outline is drawn in the same bounds as the modified element.
 */
private fun Modifier.dashedRoundRectBorder(
    strokeWidthDp: Dp,
    color: Color,
    cornerRadiusDp: Dp
): Modifier = this.then(Modifier.drawBehind {
    // The rectangle is inset by half the stroke width on each side so the whole stroke stays
    // inside the bounds. For example, 2dp at density 3 gives 6px, so the rectangle starts at (3,
    // 3) and is 6px narrower and shorter than the element. The dash pattern is 10px drawn, then
    // 10px skipped.
    val strokePx = strokeWidthDp.toPx()
    drawRoundRect(
        color = color,
        topLeft = Offset(strokePx / 2, strokePx / 2),
        size = Size(size.width - strokePx, size.height - strokePx),
        cornerRadius = CornerRadius(cornerRadiusDp.toPx(), cornerRadiusDp.toPx()),
        style = Stroke(
            width = strokeWidthDp.toPx(),
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))
        )
    )
})

/**
 * Plays one video URL in a looping player view with controls. Both the parsed Uri and the
 * ExoPlayer are remembered per url. A new url therefore builds a fresh player, and the disposable
 * effect keyed on the old player releases it.
 */
@Composable
internal fun TemplateVideoPlayer(url: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val mediaUri = remember(url) { Uri.parse(url) }
    // The player starts as soon as it is prepared because playWhenReady is set. REPEAT_MODE_ONE
    // restarts the same item when it ends, so the preview loops until the composable leaves.
    val exoPlayer = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(mediaUri))
            repeatMode = Player.REPEAT_MODE_ONE
            prepare()
            playWhenReady = true
        }
    }
    // Releasing on dispose frees the decoder when the dialog closes or the url changes. A released
    // player must not be reused, which is why the player is keyed on url together with this
    // effect.
    DisposableEffect(exoPlayer) {
        onDispose { exoPlayer.release() }
    }
    // The factory runs once per view, but update runs on recomposition. Update hands a player
    // rebuilt for a new url to the existing PlayerView, which would otherwise keep the released
    // one.
    AndroidView(
        factory = { viewContext ->
            PlayerView(viewContext).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                player = exoPlayer
                useController = true
            }
        },
        modifier = modifier,
        update = { view -> view.player = exoPlayer }
    )
}

/**
 * Full-window preview of one template. A dimmed scrim closes the dialog when tapped, and a
 * centered card holds the title, the video and a select button. The caller decides what onSelect
 * and onDismiss change.
 */
@Composable
private fun OutfitTemplatePreviewDialog(
    template: VideoTemplate,
    onDismiss: () -> Unit,
    onSelect: () -> Unit
) {
    val closeDesc = stringResource(R.string.common_close)
    val selectText = stringResource(R.string.outfit_select_template)
    // The card's maximum height is 85% of the screen height. For example, 800dp gives 680dp, and
    // the video inside gives up height first when the card reaches that limit.
    val screenHeightDp = LocalConfiguration.current.screenHeightDp
    val dialogMaxHeight = (screenHeightDp * 0.85f).dp
    // With usePlatformDefaultWidth off, the dialog window is not limited to the platform width.
    // The scrim Box can then fill the whole window, and the card sets its own 24dp side margins.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        // Tapping the scrim dismisses the dialog. Passing null for indication removes the ripple
        // on this large area, and the remembered interaction source gives the clickable a stable
        // source across recompositions.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.6f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onDismiss
                ),
            contentAlignment = Alignment.Center
        ) {
            // The card gets its own disabled clickable so that it is a separate click target from
            // the scrim behind it.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp)
                    .heightIn(max = dialogMaxHeight)
                    .clickable(enabled = false, onClick = {}),
                shape = RoundedCornerShape(32.dp),
                color = Color(0xFFF8F9FA),
                shadowElevation = 8.dp
            ) {
                OutfitTemplatePreviewContent(
                    onDismiss = onDismiss,
                    template = template,
                    closeDesc = closeDesc,
                    onSelect = onSelect,
                    selectText = selectText
                )
            }
        }
    }
}

// The dialog card: the template's title and close button, its looping video, and the select
// button that applies it.
@Composable
private fun OutfitTemplatePreviewContent(
    onDismiss: () -> Unit,
    template: VideoTemplate,
    closeDesc: String,
    onSelect: () -> Unit,
    selectText: String
) {
    Column(
        modifier = Modifier.padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(template.label, fontSize = 16.sp, fontWeight = FontWeight.Bold, color = TextGray900)
            // OutfitTemplatePreviewCloseIcon builds the icon content from the localized close
            // description, and IconButton receives that result as its content.
            IconButton(onClick = onDismiss, content = OutfitTemplatePreviewCloseIcon(closeDesc))
        }
        // A 9:16 clip that gives up height first when the card reaches its maximum.
        TemplateVideoPlayer(
            url = template.videoUrl,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f, fill = false)
                .aspectRatio(9f / 16f)
                .clip(RoundedCornerShape(20.dp))
                .background(Color.Black)
        )
        // Select only calls onSelect. The caller decides whether the selection also closes the
        // dialog.
        Button(
            onClick = onSelect,
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E)),
            contentPadding = PaddingValues(vertical = 14.dp),
            content = OutfitTemplatePreviewSelectLabel(selectText)
        )
    }
}

/**
 * Create screen. Localized strings are read once at the top so lambdas and the bottom bar receive
 * plain text. The form state lives in remembered MutableState holders, and the holders themselves
 * are passed to the bottom bar and to the item factory so that all of them read and write the same
 * values.
 */
@Composable
internal fun EcommerceOutfitVideoScreen(
    onBack: () -> Unit,
    onOpenRecords: () -> Unit
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val scrollState = rememberScrollState()
    val context = LocalContext.current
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

    // Each holder is kept as a separate value and also unwrapped with "by". The screen reads and
    // writes through the delegate, while the holder object is what gets passed to the bottom bar
    // and TemplateItemContent.
    val submittingState = remember { mutableStateOf(false) }
    val imageUriState = remember { mutableStateOf<Uri?>(null) }
    var selectedOutfitImageUri by imageUriState
    val viewingTemplateState = remember { mutableStateOf<VideoTemplate?>(null) }
    var viewingTemplate by viewingTemplateState
    val selectedTemplateIdState = remember { mutableIntStateOf(0) }
    var selectedTemplateId by selectedTemplateIdState
    val descriptionState = remember { mutableStateOf("") }
    // The built-in templates depend only on context for their labels, so they are rebuilt only
    // when the context changes.
    val fallbackTemplates = remember(context) { fallbackOutfitTemplates(context) }
    val templatesState = remember { mutableStateOf<List<VideoTemplate>>(emptyList()) }
    var templates by templatesState
    // Starts true so the template row shows the spinner until the first load and any draft restore
    // have both finished.
    val templatesLoadingState = remember { mutableStateOf(true) }
    var templatesLoading by templatesLoadingState
    // The defaults match the first option of each selector below: "1:1" for ratio and "480" for
    // resolution.
    val ratioState = remember { mutableStateOf("1:1") }
    var ratio by ratioState
    val resolutionState = remember { mutableStateOf("480") }
    var resolution by resolutionState

    // Runs once when the screen enters composition. It reads and clears the pending draft before
    // the fetch suspends, so a draft is applied at most once and is not left behind for a later
    // visit.
    LaunchedEffect(Unit) {
        val pendingDraft = PendingCreationDraft.outfitVideo
        PendingCreationDraft.outfitVideo = null
        val apiTemplates = withContext(Dispatchers.IO) { fetchVideoTemplates(templateLoadFailedPrefixText) }
        // An empty fetch result is replaced by the four built-in templates. The first template in
        // the list then becomes the default selection.
        templates = apiTemplates.ifEmpty { fallbackTemplates }
        if (templates.isNotEmpty()) {
            selectedTemplateId = templates.first().id
        }
        // The draft is applied only after the templates are set, because its templateId is checked
        // against them. For example, with ids 1 to 4, a draft templateId of 3 selects 3, while 9
        // or 0 keeps the first template.
        pendingDraft?.let { draft ->
            draft.templateId?.takeIf { it > 0 && templates.any { template -> template.id == it } }?.let { selectedTemplateId = it }
            // Only a thumbnail URL that starts with "http" becomes the selected image. Otherwise
            // the image slot keeps its current value.
            draft.thumbUrl?.takeIf { it.startsWith("http") }?.let { selectedOutfitImageUri = Uri.parse(it) }
            // A blank ratio or "-" means no ratio, so the default "1:1" stays. The resolution, by
            // contrast, is always replaced by whatever normalizeOutfitResolutionDigits returns for
            // the draft value.
            if (!draft.ratio.isBlank() && draft.ratio != "-") ratio = draft.ratio
            resolution = normalizeOutfitResolutionDigits(draft.resolution)
        }
        templatesLoading = false
    }

    // Opens the system content picker. A null uri from a cancelled pick leaves the current image
    // unchanged rather than clearing it.
    val outfitImageLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent()
    ) { uri ->
        if (uri != null) selectedOutfitImageUri = uri
    }

    // The bottom bar call returns a composable, which is invoked right away. It receives the state
    // holders, not snapshots of their values, so it can read the form's current values when it
    // acts.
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
            EcommerceOutfitVideoScreenSurfaceContent(
                scope = scope,
                uploadOutfitFirstText = uploadOutfitImageFirstText,
                templateLoadingText = templateLoadingText,
                chooseTemplateText = selectTemplateFirstText,
                context = context,
                onOpenRecords = onOpenRecords,
                pointsInsufficientText = insufficientPointsText,
                submitFailedText = submitFailedText,
                submitting = submittingState,
                outfitTemplatesLoading = templatesLoadingState,
                outfitTemplates = templatesState,
                outfitImageUri = imageUriState,
                snackbarHostState = snackbarHostState,
                selectedTemplateId = selectedTemplateIdState,
                ratio = ratioState,
                resolution = resolutionState,
                prompt = descriptionState,
                submittingText = submittingText,
                startCreateText = startCreateText
            )()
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
                        // With no image, the card shows the upload hint. With an image, it shows
                        // the image under a 40% black overlay with the replace label.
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
                            NetworkImage(
                                model = selectedOutfitImageUri,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize()
                            )
                            Box(
                                modifier = Modifier
                                    .fillMaxSize()
                                    .background(Color.Black.copy(alpha = 0.4f)),
                                contentAlignment = Alignment.Center
                            ) {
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
                    // The branches are checked in order, so the spinner wins while loading. The
                    // empty text appears only once loading is done and the list is empty.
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
                                // Each item is keyed by template id, and Compose lazy lists throw
                                // on duplicate keys, so template ids must be unique.
                                // TemplateItemContent gets the selection holder and the preview
                                // holder so that items can change which template is selected or
                                // previewed.
                                items(templates.size, key = { templates[it].id },
                                    itemContent = TemplateItemContent(templates, selectedTemplateIdState, viewingTemplateState))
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
                    // Each selector writes straight into its state, and that state is the same
                    // holder the bottom bar reads.
                    CompactSelect(
                        value = ratio,
                        options = listOf("1:1", "3:4", "4:3", "9:16", "16:9", "21:9"),
                        onValueChange = { ratio = it },
                        modifier = Modifier.weight(1f)
                    )
                    CompactSelect(
                        value = resolution,
                        options = listOf("480", "720", "1080"),
                        onValueChange = { resolution = it },
                        modifier = Modifier.weight(1f)
                    )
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
                        // The prompt field reads and writes descriptionState, which is the holder
                        // passed to the bottom bar as the prompt.
                        PromptFieldContent(descriptionState, promptPlaceholderText)
                    }
                }

            }
        }
    }

    // A non-null viewingTemplate shows the preview. Selecting stores the template's id and clears
    // viewingTemplate, which removes the dialog. Dismissing only clears viewingTemplate.
    viewingTemplate?.let { t ->
        OutfitTemplatePreviewDialog(
            template = t,
            onDismiss = { viewingTemplate = null },
            onSelect = {
                selectedTemplateId = t.id
                viewingTemplate = null
            }
        )
    }
}

// Records screen: loads the outfit video records, keeps their UI state and lays out the
// loading, error, empty and list states together with the preview dialogs.
@Composable
fun EcommerceOutfitVideoRecordsScreen(
    onBack: () -> Unit,
    onContinueEdit: () -> Unit,
) {
    val context = LocalContext.current
    // Records are matched against the built-in templates only, never against a fetched list, to
    // find a label for the instruction text.
    val templates =
        remember(context) {
            fallbackOutfitTemplates(context)
        }
    val loadFailedText = stringResource(R.string.common_load_failed)
    val generateRecordsText = stringResource(R.string.common_generate_records)
    val processingEllipsisText = stringResource(R.string.common_processing_ellipsis)
    val refreshFailedText = stringResource(R.string.common_refresh_failed)
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    val itemsState = remember { mutableStateOf<List<VideoWorkRecord>>(emptyList()) }
    var items by itemsState
    // Guards the one-time completion sync so it runs at most once per time this screen enters
    // composition.
    var entryCompletionSynced by remember { mutableStateOf(false) }
    // Holds the ids of records whose refresh is in progress. A card shows its refreshing state
    // while its id is in this set, and refreshCompletion receives the holder so it can change the
    // set.
    val refreshingIdsState = remember { mutableStateOf<Set<String>>(emptySet()) }
    val refreshingCompletionIds by refreshingIdsState
    var previewImageUri by remember { mutableStateOf<Uri?>(null) }
    var showResultVideo by remember { mutableStateOf(false) }
    var previewResultVideoUri by remember { mutableStateOf<Uri?>(null) }
    val mediaSaver = rememberMediaSaver()
    val scope = rememberCoroutineScope()

    // Loads the records once, on the IO dispatcher. On failure the list is cleared and the error
    // message is shown, or the generic load-failed text when the error has no message.
    LaunchedEffect(Unit) {
        loading = true
        when (val r = withContext(Dispatchers.IO) { loadFlowVideoRecords() }) {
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

    // Keyed on loading and items, so it runs again after each change. It proceeds only once
    // loading is done and there are records, and it sets the flag before suspending so a repeated
    // run exits early. Its result replaces items, which triggers the effect again, but the flag
    // stops it there.
    LaunchedEffect(loading, items) {
        if (loading || items.isEmpty() || entryCompletionSynced) return@LaunchedEffect
        entryCompletionSynced = true
        val synced = withContext(Dispatchers.IO) { refreshRecordItems(itemsState) }
        items = synced
    }

    RecordListScreenChrome(
        title = generateRecordsText,
        onBack = onBack,
        hasItems = items.isNotEmpty(),
    ) {
        // The branches are checked in order: spinner, then error, then the empty hint, then the
        // list. An error therefore hides any records.
        when {
            loading ->
                Box(
                    modifier = Modifier.fillMaxWidth().padding(vertical = 32.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = Color(0xFF6366F1))
                }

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
                    // A card opens its result video only when its status maps to COMPLETED and its
                    // result URL starts with "http" in any letter case. Otherwise the wrapper is
                    // not clickable.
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
                        // Thumbnail and result URLs are passed to the card only when they start
                        // with "http". Anything else is passed as null.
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
                                record.resultVideoUrl?.let { remote -> mediaSaver(remote, true) }
                            },
                            instructionText = buildOutfitVideoRecordInstruction(record, preset?.label),
                            onRefreshCompletion =
                                {
                                    record.id.trim().takeIf { it.isNotEmpty() }?.let { id ->
                                        scope.launch {
                                            // An id that is empty after trimming skips the
                                            // refresh. Otherwise refreshCompletion runs in the
                                            // screen's coroutine scope, so leaving the screen
                                            // cancels it. It receives both the refreshing-id
                                            // holder and the items holder so it can change both.
                                            refreshCompletion(
                                                rid = id,
                                                toastContext = context,
                                                refreshFailedText = refreshFailedText,
                                                refreshingIds = refreshingIdsState,
                                                rec = record,
                                                items = itemsState,
                                            )
                                        }
                                    }
                                },
                            refreshingCompletion = record.id in refreshingCompletionIds,
                            onContinueEdit = {
                                PendingCreationDraft.outfitVideo = record
                                onContinueEdit()
                            },
                        )
                    }
                }
            }
        }
    }

    // A non-null previewImageUri shows the full-screen image. Dismissing clears the URI, which
    // removes the dialog.
    previewImageUri?.let { uri ->
        FullscreenImagePreviewDialog(
            imageUri = uri,
            onDismiss = { previewImageUri = null },
        )
    }

    if (showResultVideo) {
        // Without a usable result URL, the dialog plays demoResultVideoUri() instead. Dismissing
        // resets both the flag and the URI, so the next open starts from a clean state.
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
