/*
 * Builds the e-commerce video creation screen and its records list. The user picks a reference
 * image, the app fetches a system prompt for it in the background or the user types one, and a
 * submit validates that state and sends the task. EcommerceVideoScreen owns all state as
 * remembered holders and passes the same holders into the section, bottom-bar, fetch and submit
 * helpers, which read and write them directly. Picking an image clears the last fetch result and
 * starts scheduleFetchCommercePrompt, whose prompt, image URL and flags are what a SYSTEM-mode
 * submit later reads. The records screen loads the list, refreshes completion once per entry, and
 * hands a record back through PendingCreationDraft.ecommerceVideo, which the creation screen reads
 * once and clears.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Upload
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.TaskApiLoadingHub
import com.eldavo.cn.ui.NetworkImage
import com.eldavo.cn.ui.pageBackground
import com.eldavo.cn.ui.pageBackgroundEnd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

private val PageHeaderBg = pageBackgroundEnd
private val IndigoBar = Color(0xFF6366F1)
/**
 * Internal, unlike the private colours around it, so other files in the module can use it.
 */
internal val VioletSystem = Color(0xFF6366F1)
internal val PillTrack = Color(0xFFF6F7F9)
private val TextGray400 = Color(0xFF9CA3AF)
private val TextGray600 = Color(0xFF4B5563)
private val TextGray800 = Color(0xFF1F2937)
private val TextGray900 = Color(0xFF111827)
private val BorderGray100 = Color(0xFFF3F4F6)
private val BorderIndigo100 = Color(0xFFE0E7FF)

/**
 * Draws a dashed rounded outline in drawBehind, so the dashes sit under the Box's own children; a
 * fillMaxSize child such as the picked image covers them.
 */
private fun Modifier.dashedRoundRectBorder(
    strokeWidth: Dp,
    color: Color,
    cornerRadius: Dp,
): Modifier = this.drawBehind {
    // The dash pattern is 10 px on and 10 px off in raw pixels, not dp, starting at phase 0.
    val stroke = Stroke(
        width = strokeWidth.toPx(),
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f),
    )
    // A stroke is centred on its path, so the rect is inset by half the stroke width to keep the
    // whole line inside the bounds. For example, a 4 px stroke on a 300 by 158 px box draws a rect
    // from (2, 2) sized 296 by 154.
    val inset = stroke.width / 2f
    drawRoundRect(
        color = color,
        topLeft = Offset(inset, inset),
        size = Size(size.width - stroke.width, size.height - stroke.width),
        cornerRadius = CornerRadius(cornerRadius.toPx(), cornerRadius.toPx()),
        style = stroke,
    )
}

/**
 * Resolves every string up front. stringResource is composable, and the launcher callback, the
 * coroutines and the plain helper functions below cannot call it. The remembered holders are
 * shared by reference with every child and helper, so a write anywhere recomposes the readers
 * here.
 */
@Composable
fun EcommerceVideoScreen(
    onBack: () -> Unit,
    onOpenRecords: () -> Unit,
) {
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    val generatedPromptText = stringResource(R.string.commerce_video_prompt_generated)
    val pointsInsufficientText = stringResource(R.string.keyword_insufficient_points)
    val submitFailedText = stringResource(R.string.common_submit_failed)
    val uploadReferenceFirstText = stringResource(R.string.commerce_video_upload_reference_first)
    val inputPromptText = stringResource(R.string.commerce_video_input_prompt)
    val generatingPromptWaitText = stringResource(R.string.commerce_video_generating_prompt_wait)
    val promptUnavailableText = stringResource(R.string.commerce_video_prompt_unavailable)
    val taskSubmittedText = stringResource(R.string.commerce_video_task_submitted)
    val screenTitle = stringResource(R.string.home_feature_commerce_video_title)
    val recordsText = stringResource(R.string.common_records)
    val submittingText = stringResource(R.string.common_submitting)
    val recognizingText = stringResource(R.string.commerce_video_recognizing)
    val startCreateText = stringResource(R.string.common_start_create)
    val referenceUploadText = stringResource(R.string.commerce_video_reference_upload)
    val uploadReferenceText = stringResource(R.string.commerce_video_upload_reference)
    val uploadReferenceHintText = stringResource(R.string.commerce_video_upload_reference_hint)
    val replaceImageText = stringResource(R.string.common_replace_image)
    val promptModeText = stringResource(R.string.commerce_video_prompt_mode)
    val manualInputText = stringResource(R.string.common_manual_input)
    val systemGenerateText = stringResource(R.string.common_system_generate)
    val manualPlaceholderText = stringResource(R.string.commerce_video_prompt_placeholder)
    val systemGeneratingText = stringResource(R.string.commerce_video_system_generating)
    val uploadImageFirstText = stringResource(R.string.commerce_video_upload_image_first)
    val promptRetryText = stringResource(R.string.commerce_video_prompt_retry)
    val regenerateText = stringResource(R.string.common_regenerate)
    val secondSuffix = stringResource(R.string.common_seconds_suffix)
    // Holds the single prompt-fetch job. scheduleFetchCommercePrompt cancels whatever is stored
    // here before it launches a new one, so only the latest request can write results.
    val fetchPromptJob = remember { mutableStateOf<Job?>(null) }
    // Runs once on entry. Its dispose result is built by FetchPromptJobDisposable from the same
    // job holder and runs when the screen leaves composition.
    DisposableEffect(Unit) { FetchPromptJobDisposable(fetchPromptJob) }
    val frameImageUri = remember { mutableStateOf<Uri?>(null) }
    // Starts in SYSTEM mode. A draft restored from the records screen switches this to MANUAL.
    val mode = remember { mutableStateOf(PromptMode.SYSTEM) }
    val prompt = remember { mutableStateOf("") }
    // Together with publicImageUrl and promptPollLimitReached, this holds the outcome of the last
    // prompt fetch. All three are reset on each new image pick and again at the start of each
    // fetch.
    val systemPromptFromApi = remember { mutableStateOf("") }
    val publicImageUrl = remember { mutableStateOf<String?>(null) }
    val promptPollLimitReached = remember { mutableStateOf(false) }
    val fetchingPrompt = remember { mutableStateOf(false) }
    val submittingVideo = remember { mutableStateOf(false) }

    // These are the defaults for a fresh screen: 9:16, 480p and 5 seconds. The draft effect below
    // may override all three.
    val ratio = remember { mutableStateOf("9:16") }
    val resolution = remember { mutableStateOf("480p") }
    val durationSec = remember { mutableIntStateOf(5) }

    // Reads the pending draft once and nulls it straight away, so a later recomposition or
    // re-entry does not apply it again. The draft's image is shown, but no prompt fetch is started
    // for it. Mode becomes MANUAL and all prompt results are cleared, so a submit needs a typed
    // prompt and sends no cached image URL.
    LaunchedEffect(Unit) {
        val draft = PendingCreationDraft.ecommerceVideo ?: return@LaunchedEffect
        PendingCreationDraft.ecommerceVideo = null
        // The thumbnail becomes the frame image only when it starts with lowercase "http"; any
        // other value leaves the picker empty.
        draft.thumbUrl?.takeIf { it.startsWith("http") }?.let {
            frameImageUri.value = Uri.parse(it)
        }
        // A blank ratio or "-" counts as no ratio, so 9:16 is kept.
        if (draft.ratio.isNotBlank() && draft.ratio != "-") {
            ratio.value = draft.ratio
        }
        resolution.value = normalizeCommerceResolution(draft.resolution)
        // Clamps the parsed seconds to 5..30; for example, a parsed 3 becomes 5 and a parsed 45
        // becomes 30.
        durationSec.intValue = parseDurationSeconds(draft.duration).coerceIn(5, 30)
        mode.value = PromptMode.MANUAL
        prompt.value = ""
        systemPromptFromApi.value = ""
        publicImageUrl.value = null
        promptPollLimitReached.value = false
    }

    // GetContent returns null when the user backs out, and that case leaves the current image and
    // prompt untouched. A real pick clears the old prompt results first, so a prompt made for the
    // previous image can never be submitted with the new one. The duration is passed as its
    // current value, while resolution is passed as the holder and read inside the fetch.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
    ) { uri: Uri? ->
        if (uri != null) {
            frameImageUri.value = uri
            systemPromptFromApi.value = ""
            publicImageUrl.value = null
            promptPollLimitReached.value = false
            scheduleFetchCommercePrompt(
                scope = scope,
                fetchPromptJob = fetchPromptJob,
                snackbarHostState = snackbarHostState,
                generatedPromptText = generatedPromptText,
                context = context,
                pointsInsufficientText = pointsInsufficientText,
                submitFailedText = submitFailedText,
                fetchingPrompt = fetchingPrompt,
                systemPromptFromApi = systemPromptFromApi,
                publicImageUrl = publicImageUrl,
                promptPollLimitReached = promptPollLimitReached,
                resolution = resolution,
                uri = uri,
                sec = durationSec.intValue,
            )
        }
    }

    // This flag is true only with an image, no fetch running, and either a prompt in hand or the
    // poll limit reached. A fetch that failed for another reason leaves the prompt blank and the
    // flag false, so this stays false.
    val canRegenerateSystemPrompt = frameImageUri.value != null &&
        !fetchingPrompt.value &&
        (systemPromptFromApi.value.isNotBlank() || promptPollLimitReached.value)

    // The container is transparent so the pageBackground drawn on the inner Box shows through.
    Scaffold(
        topBar = {
            FeatureScreenTopBar(
                title = screenTitle,
                onBack = onBack,
                actionText = recordsText,
                onAction = onOpenRecords,
                true,
            )
        },
        bottomBar = {
            ecommerceVideoBottomBar(
                scope = scope,
                uploadReferenceFirstText = uploadReferenceFirstText,
                inputPromptText = inputPromptText,
                generatingPromptWaitText = generatingPromptWaitText,
                promptUnavailableText = promptUnavailableText,
                context = context,
                taskSubmittedText = taskSubmittedText,
                onOpenRecords = onOpenRecords,
                pointsInsufficientText = pointsInsufficientText,
                submitFailedText = submitFailedText,
                frameImageUri = frameImageUri,
                submittingVideo = submittingVideo,
                mode = mode,
                fetchingPrompt = fetchingPrompt,
                snackbarHostState = snackbarHostState,
                prompt = prompt,
                systemPromptFromApi = systemPromptFromApi,
                publicImageUrl = publicImageUrl,
                ratio = ratio,
                resolution = resolution,
                durationSec = durationSec,
                submittingText = submittingText,
                recognizingText = recognizingText,
                startCreateText = startCreateText,
            )
        },
        snackbarHost = {
            ecommerceVideoSnackbarHost(snackbarHostState)
        },
        containerColor = Color.Transparent,
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .pageBackground(),
            contentAlignment = Alignment.TopStart,
        ) {
            // The 100 dp bottom padding adds space below the last item on top of the Scaffold's
            // own padding.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(
                    start = 20.dp,
                    top = 16.dp,
                    end = 20.dp,
                    bottom = 100.dp,
                ),
                verticalArrangement = Arrangement.spacedBy(24.dp),
            ) {
                item {
                    uploadReferenceSection(
                        launcher = launcher,
                        referenceUploadText = referenceUploadText,
                        frameImageUri = frameImageUri,
                        uploadReferenceText = uploadReferenceText,
                        uploadReferenceHintText = uploadReferenceHintText,
                        replaceImageText = replaceImageText,
                    )
                }
                item {
                    // Builds EcommerceVideoScreenItemContent from the shared holders and fetch
                    // inputs, then calls Content with that object as receiver.
                    with(EcommerceVideoScreenItemContent(
                        promptModeText = promptModeText,
                        scope = scope,
                        context = context,
                        generatedPromptText = generatedPromptText,
                        pointsInsufficientText = pointsInsufficientText,
                        submitFailedText = submitFailedText,
                        mode = mode,
                        manualInputText = manualInputText,
                        frameImageUri = frameImageUri,
                        systemPromptFromApi = systemPromptFromApi,
                        fetchingPrompt = fetchingPrompt,
                        promptPollLimitReached = promptPollLimitReached,
                        durationSec = durationSec,
                        fetchPromptJob = fetchPromptJob,
                        snackbarHostState = snackbarHostState,
                        publicImageUrl = publicImageUrl,
                        resolution = resolution,
                        systemGenerateText = systemGenerateText,
                        prompt = prompt,
                        manualPlaceholderText = manualPlaceholderText,
                        canRegenerateSystemPrompt = canRegenerateSystemPrompt,
                        uploadImageFirstText = uploadImageFirstText,
                        promptRetryText = promptRetryText,
                        systemGeneratingText = systemGeneratingText,
                        regenerateText = regenerateText,
                    )) { Content() }
                }
                // Receives the same holders and fetch inputs as the image launcher, along with
                // ratio, resolution and duration.
                item {
                    EcommerceOptionRow(
                        secondSuffix = secondSuffix,
                        scope = scope,
                        context = context,
                        generatedPromptText = generatedPromptText,
                        pointsInsufficientText = pointsInsufficientText,
                        submitFailedText = submitFailedText,
                        ratio = ratio,
                        resolution = resolution,
                        durationSec = durationSec,
                        frameImageUri = frameImageUri,
                        mode = mode,
                        fetchPromptJob = fetchPromptJob,
                        snackbarHostState = snackbarHostState,
                        fetchingPrompt = fetchingPrompt,
                        systemPromptFromApi = systemPromptFromApi,
                        publicImageUrl = publicImageUrl,
                        promptPollLimitReached = promptPollLimitReached,
                    )
                }
            }
        }
    }
}

// The picked reference image, or the dashed upload card while none is picked; a tap opens the
// image picker either way.
@Composable
internal fun uploadReferenceSection(
    launcher: ManagedActivityResultLauncher<String, Uri?>,
    referenceUploadText: String,
    frameImageUri: MutableState<Uri?>,
    uploadReferenceText: String,
    uploadReferenceHintText: String,
    replaceImageText: String,
) {
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            referenceUploadText,
            modifier = Modifier.padding(horizontal = 4.dp),
            color = TextGray900,
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold,
        )
        // At aspect ratio 1.9, a 340 dp wide card is about 179 dp tall. Clip comes before
        // background so the white fill takes the 28 dp rounded corners.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.9f)
                .clip(RoundedCornerShape(28.dp))
                .background(Color.White)
                .dashedRoundRectBorder(2.dp, BorderIndigo100, 28.dp)
                .clickable { launcher.launch("image/*") },
            contentAlignment = Alignment.Center,
        ) {
            // Reading the holder inside the Box means a new pick recomposes this card.
            val uri = frameImageUri.value
            if (uri == null) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Outlined.Upload, contentDescription = null, modifier = Modifier.size(24.dp), tint = IndigoBar)
                    Text(
                        uploadReferenceText,
                        modifier = Modifier.padding(top = 12.dp),
                        color = TextGray800,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    Text(uploadReferenceHintText, modifier = Modifier.padding(top = 6.dp), color = TextGray400, fontSize = 10.sp)
                }
            } else {
                // The model may be a local picker Uri or an http Uri restored from a draft.
                NetworkImage(model = uri, contentDescription = null, modifier = Modifier.fillMaxSize())
                // A 40% black scrim keeps the white replace label readable over any image.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = 0.4f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(replaceImageText, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}

// The submit bar. The button stays enabled while a prompt is fetched, so a tap says to wait; its
// label shows submitting, then recognizing, then the start text.
@Composable
internal fun ecommerceVideoBottomBar(
    scope: CoroutineScope,
    uploadReferenceFirstText: String,
    inputPromptText: String,
    generatingPromptWaitText: String,
    promptUnavailableText: String,
    context: Context,
    taskSubmittedText: String,
    onOpenRecords: () -> Unit,
    pointsInsufficientText: String,
    submitFailedText: String,
    frameImageUri: MutableState<Uri?>,
    submittingVideo: MutableState<Boolean>,
    mode: MutableState<PromptMode>,
    fetchingPrompt: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    prompt: MutableState<String>,
    systemPromptFromApi: MutableState<String>,
    publicImageUrl: MutableState<String?>,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    durationSec: MutableIntState,
    submittingText: String,
    recognizingText: String,
    startCreateText: String,
) {
    // The bar is 92% opaque white with a thin top-and-sides border, so list content shows faintly
    // beneath it.
    Surface(color = Color.White.copy(alpha = 0.92f), border = BorderStroke(1.dp, BorderGray100)) {
        Column(modifier = Modifier.navigationBarsPadding().padding(horizontal = 20.dp, vertical = 16.dp)) {
            // submitAction is rebuilt on every recomposition from the current holders. Its first
            // four strings line up in order with submitVideo's four validation messages: no image,
            // empty manual prompt, prompt still fetching and empty system prompt.
            Button(
                onClick = submitAction(
                    uploadReferenceFirstText, inputPromptText, generatingPromptWaitText, promptUnavailableText, scope,
                    frameImageUri, snackbarHostState, mode, prompt, fetchingPrompt, systemPromptFromApi, publicImageUrl,
                    taskSubmittedText, onOpenRecords, context, pointsInsufficientText, submitFailedText, submittingVideo,
                    ratio, resolution, durationSec,
                ),
                modifier = Modifier.fillMaxWidth(),
                enabled = !submittingVideo.value,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E)),
                contentPadding = PaddingValues(vertical = 16.dp),
            ) {
                Text(
                    text = when {
                        submittingVideo.value -> submittingText
                        fetchingPrompt.value && mode.value == PromptMode.SYSTEM -> recognizingText
                        else -> startCreateText
                    },
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}

/**
 * Wraps the host so the Scaffold slot takes a single call.
 */
@Composable
internal fun ecommerceVideoSnackbarHost(snackbarHostState: SnackbarHostState) {
    SnackbarHost(hostState = snackbarHostState)
}

/**
 * Cancels the previous fetch job, then launches a new one and stores it, so only the newest pick
 * writes results. Inside the coroutine, the loading flag is raised and old results are cleared
 * before any network work. beginManualHold is paired with endManualHold in finally, so the hold
 * ends on success, failure, exception or cancellation. The fetch itself runs on Dispatchers.IO.
 */
internal fun scheduleFetchCommercePrompt(
    scope: CoroutineScope,
    fetchPromptJob: MutableState<Job?>,
    snackbarHostState: SnackbarHostState,
    generatedPromptText: String,
    context: Context,
    pointsInsufficientText: String,
    submitFailedText: String,
    fetchingPrompt: MutableState<Boolean>,
    systemPromptFromApi: MutableState<String>,
    publicImageUrl: MutableState<String?>,
    promptPollLimitReached: MutableState<Boolean>,
    resolution: MutableState<String>,
    uri: Uri,
    sec: Int,
) {
    fetchPromptJob.value?.cancel()
    fetchPromptJob.value = scope.launch {
        fetchingPrompt.value = true
        systemPromptFromApi.value = ""
        publicImageUrl.value = null
        promptPollLimitReached.value = false
        TaskApiLoadingHub.beginManualHold()
        try {
            val fetchResult = withContext(Dispatchers.IO) {
                fetchCommercePromptResult(
                    context = context,
                    uri = uri,
                    sec = sec,
                    resolution = resolution,
                )
            }
            // On success the prompt and public image URL are stored even when the status is not
            // GENERATED. A POLL_LIMIT_REACHED status sets the flag that lets the user regenerate.
            when (fetchResult) {
                is ApiResult.Success -> {
                    systemPromptFromApi.value = fetchResult.value.prompt
                    publicImageUrl.value = fetchResult.value.publicImageUrl
                    promptPollLimitReached.value =
                        fetchResult.value.status == BusinessSubmitFlows.CommerceImageUnderstandStatus.POLL_LIMIT_REACHED
                    if (fetchResult.value.status == BusinessSubmitFlows.CommerceImageUnderstandStatus.GENERATED) {
                        // showSnackbar suspends until the message is dismissed or times out. Until
                        // then the finally block has not run, so fetchingPrompt and the manual
                        // hold stay on.
                        snackbarHostState.showSnackbar(generatedPromptText)
                    }
                }

                is ApiResult.Failure -> {
                    // A failure clears the poll-limit flag, so regenerate is not offered from it.
                    // Insufficient points shows a toast and opens recharge; any other error shows
                    // its message, or the generic text when the message is null.
                    promptPollLimitReached.value = false
                    if (BusinessSubmitFlows.isInsufficientPoints(fetchResult.error)) {
                        Toast.makeText(context, pointsInsufficientText, Toast.LENGTH_SHORT).show()
                        BusinessSubmitFlows.openVipRecharge(context)
                    } else {
                        // launchSnackbar starts a separate coroutine, so on this path the finally
                        // block runs at once instead of waiting for the snackbar.
                        launchSnackbar(
                            scope,
                            snackbarHostState,
                            fetchResult.error.message ?: submitFailedText,
                        )
                    }
                }
            }
        } finally {
            fetchingPrompt.value = false
            TaskApiLoadingHub.endManualHold()
        }
    }
}

/**
 * Validates in a fixed order: image, then manual prompt, then SYSTEM fetch state, then SYSTEM
 * prompt. The first check that fails shows its message and returns without launching anything. For
 * example, SYSTEM mode with an image while a fetch runs shows promptFetchingMessage, and a manual
 * prompt of only spaces trims to empty and shows emptyManualPromptMessage.
 */
internal fun submitVideo(
    noImageMessage: String,
    emptyManualPromptMessage: String,
    promptFetchingMessage: String,
    systemPromptEmptyMessage: String,
    scope: CoroutineScope,
    frameImageUri: MutableState<Uri?>,
    snackbarHostState: SnackbarHostState,
    mode: MutableState<PromptMode>,
    prompt: MutableState<String>,
    fetchingPrompt: MutableState<Boolean>,
    systemPromptFromApi: MutableState<String>,
    publicImageUrl: MutableState<String?>,
    taskSubmittedText: String,
    onOpenRecords: () -> Unit,
    context: Context,
    pointsInsufficientText: String,
    submitFailedText: String,
    submittingVideo: MutableState<Boolean>,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    durationSec: MutableIntState,
) {
    if (frameImageUri.value == null) {
        launchSnackbar(scope, snackbarHostState, noImageMessage)
        return
    }
    if (mode.value == PromptMode.MANUAL && prompt.value.trim().isEmpty()) {
        launchSnackbar(scope, snackbarHostState, emptyManualPromptMessage)
        return
    }
    if (mode.value == PromptMode.SYSTEM) {
        if (fetchingPrompt.value) {
            launchSnackbar(scope, snackbarHostState, promptFetchingMessage)
            return
        }
        if (systemPromptFromApi.value.isBlank()) {
            launchSnackbar(scope, snackbarHostState, systemPromptEmptyMessage)
            return
        }
    }
    // The prompt text, image and cached URL are captured before launch, so edits made during the
    // submit do not change what is sent. Ratio, resolution and duration go as holders and are read
    // inside the call.
    val finalPrompt = when (mode.value) {
        PromptMode.MANUAL -> prompt.value.trim()
        PromptMode.SYSTEM -> systemPromptFromApi.value.trim()
    }
    // This is non-null here because the first check already returned when it was null.
    val imageUri = frameImageUri.value!!
    // The cached public URL is reused only in SYSTEM mode. It came from the prompt fetch for this
    // same image, because each new pick clears it.
    val reuseUrl = if (mode.value == PromptMode.SYSTEM) publicImageUrl.value else null
    scope.launch {
        submittingVideo.value = true
        val submitResult = withContext(Dispatchers.IO) {
            submitCommerceUnderstandResult(
                context = context,
                finalPrompt = finalPrompt,
                cachedUrl = reuseUrl,
                uri = imageUri,
                ratio = ratio,
                resolution = resolution,
                durationSec = durationSec,
            )
        }
        // The flag is reset once the IO call returns and before result handling, so the button is
        // enabled again while the result snackbar shows.
        submittingVideo.value = false
        when (submitResult) {
            is ApiResult.Success -> {
                // showSnackbar suspends until the message ends, so navigation to the records
                // screen happens only after the snackbar is gone.
                snackbarHostState.showSnackbar(taskSubmittedText)
                onOpenRecords()
            }

            is ApiResult.Failure -> {
                // Failure handling mirrors the prompt fetch: insufficient points shows a toast and
                // opens recharge, and any other error shows its message or the generic
                // submit-failed text.
                if (BusinessSubmitFlows.isInsufficientPoints(submitResult.error)) {
                    Toast.makeText(context, pointsInsufficientText, Toast.LENGTH_SHORT).show()
                    BusinessSubmitFlows.openVipRecharge(context)
                } else {
                    launchSnackbar(
                        scope,
                        snackbarHostState,
                        submitResult.error.message ?: submitFailedText,
                    )
                }
            }
        }
    }
}

/**
 * Shows the message in its own coroutine, so callers return at once instead of suspending until
 * the snackbar is dismissed.
 */
private fun launchSnackbar(scope: CoroutineScope, snackbarHostState: SnackbarHostState, message: String) {
    scope.launch { snackbarHostState.showSnackbar(message) }
}

/**
 * Lists the generated e-commerce videos, with previews, downloads, per-record completion refresh
 * and a way back to the creation screen with a record as draft.
 */
@Composable
fun EcommerceVideoRecordsScreen(
    onBack: () -> Unit,
    onContinueEdit: () -> Unit,
) {
    val loadFailedText = stringResource(R.string.common_load_failed)
    val generateRecordsText = stringResource(R.string.common_generate_records)
    val refreshFailedText = stringResource(R.string.common_refresh_failed)
    val loading = remember { mutableStateOf(true) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val items = remember { mutableStateOf<List<VideoWorkRecord>>(emptyList()) }
    // Makes sure the completion refresh below runs at most once per entry to this screen.
    val entryCompletionSynced = remember { mutableStateOf(false) }
    // Loads the list once. A failure empties the list and stores the error message, or the
    // load-failed text when the message is null.
    LaunchedEffect(Unit) {
        loading.value = true
        when (val result = withContext(Dispatchers.IO) { loadFlowVideos() }) {
            is ApiResult.Success -> {
                items.value = result.value
                errorMsg.value = null
            }

            is ApiResult.Failure -> {
                items.value = emptyList()
                errorMsg.value = result.error.message ?: loadFailedText
            }
        }
        loading.value = false
    }
    val mediaSaver = rememberMediaSaver()
    val previewImageUri = remember { mutableStateOf<Uri?>(null) }
    val refreshingCompletionIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val scope = rememberCoroutineScope()
    val recordToastContext = LocalContext.current
    val showResultVideo = remember { mutableStateOf(false) }
    val previewResultVideoUri = remember { mutableStateOf<Uri?>(null) }
    // Restarts whenever loading or the list changes. The guard skips the pass while loading, on an
    // empty list and once the pass has run. The flag is set before the IO work so that the list
    // change this pass causes, which restarts the effect, hits the guard instead of looping.
    LaunchedEffect(loading.value, items.value) {
        if (loading.value || items.value.isEmpty() || entryCompletionSynced.value) {
            return@LaunchedEffect
        }
        entryCompletionSynced.value = true
        items.value = withContext(Dispatchers.IO) { refreshItems(items) }
    }
    RecordListScreenChrome(
        title = generateRecordsText,
        onBack = onBack,
        hasItems = items.value.isNotEmpty(),
    ) {
        // Branch priority is spinner, then error, then empty hint, then the list. After a failed
        // load the list is empty too, but the error text wins over the empty hint.
        when {
            loading.value -> {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 32.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = Color(0xFF6366F1))
                }
            }
            errorMsg.value != null -> {
                Text(
                    text = errorMsg.value!!,
                    modifier = Modifier.fillMaxWidth(),
                    color = Color(0xFFDC2626),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center,
                )
            }
            items.value.isEmpty() -> {
                RecordEmptyHistoryHint()
            }
            else -> {
                items.value.forEach { record ->
                    val recordInput = buildCommerceVideoRecordInstruction(record)
                    // Only links starting with http, in any letter case, are treated as playable
                    // or previewable.
                    val playableUrl = record.resultVideoUrl?.takeIf { it.startsWith("http", ignoreCase = true) }
                    val isRecordCompleted = normalizedWorkStatusToRecordUi(record.status) ==
                        RecordJobUiStatus.COMPLETED
                    // Tapping the whole card opens the video only for a record whose status maps
                    // to COMPLETED and that has a playable URL. Otherwise the card ignores taps
                    // and only the card's own controls act.
                    val cardTapEnabled = isRecordCompleted && playableUrl != null
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable(enabled = cardTapEnabled) {
                                if (playableUrl != null) {
                                    previewResultVideoUri.value = Uri.parse(playableUrl)
                                    showResultVideo.value = true
                                }
                            },
                    ) {
                    // The card gets the same http-filtered thumbnail and video links.
                    // Continue-edit stores this record in PendingCreationDraft.ecommerceVideo
                    // before navigating back; the creation screen's first effect reads and clears
                    // it.
                    EcommerceVideoStyleRecordCard(
                        id = record.id,
                        date = record.date.ifBlank { "-" },
                        status = normalizedWorkStatusToRecordUi(record.status),
                        errorMessage = record.failureReason,
                        ratio = record.ratio,
                        resolution = record.resolution,
                        duration = record.duration,
                        thumbUri = record.thumbUrl
                            ?.takeIf { it.startsWith("http", ignoreCase = true) }
                            ?.let { Uri.parse(it) },
                        thumbUrl = record.thumbUrl?.takeIf { it.startsWith("http", ignoreCase = true) },
                        resultVideoUrl = record.resultVideoUrl?.takeIf { it.startsWith("http", ignoreCase = true) },
                        onThumbClick = {
                            record.thumbUrl
                                ?.takeIf { it.startsWith("http", ignoreCase = true) }
                                ?.let { previewImageUri.value = Uri.parse(it) }
                        },
                        onResultClick = {
                            previewResultVideoUri.value = record.resultVideoUrl
                                ?.takeIf { it.startsWith("http", ignoreCase = true) }
                                ?.let { Uri.parse(it) }
                            showResultVideo.value = true
                        },
                        onDownloadClick = {
                            record.resultVideoUrl?.let { mediaSaver(it, true) }
                        },
                        instructionText = recordInput,
                        onRefreshCompletion = {
                            val tid = record.id.trim()
                            if (tid.isNotEmpty()) {
                                // The refresh runs only for a non-blank trimmed id. It receives
                                // the shared refreshing-id set and list holder, and the card reads
                                // that set to show its own refreshing state.
                                scope.launch {
                                    refreshCompletion(
                                        rid = tid,
                                        toastContext = recordToastContext,
                                        refreshFailedText = refreshFailedText,
                                        refreshingIds = refreshingCompletionIds,
                                        rec = record,
                                        items = items,
                                    )
                                }
                            }
                        },
                        refreshingCompletion = refreshingCompletionIds.value.contains(record.id),
                        onContinueEdit = {
                            PendingCreationDraft.ecommerceVideo = record
                            onContinueEdit()
                        },
                    )
                    }
                }
            }
        }
    }
    // The image preview stays open while previewImageUri is non-null; dismissing it clears the
    // holder.
    previewImageUri.value?.let { uri ->
        FullscreenImagePreviewDialog(
            imageUri = uri,
            onDismiss = { previewImageUri.value = null },
        )
    }
    if (showResultVideo.value) {
        // When no http video URI was set, for example after a result tap on a non-http link, the
        // dialog falls back to demoResultVideoUri(). Dismissing it resets both the flag and the
        // URI.
        FullscreenVideoPreviewDialog(
            videoUri = previewResultVideoUri.value ?: demoResultVideoUri(),
            onDismiss = {
                showResultVideo.value = false
                previewResultVideoUri.value = null
            },
        )
    }
}
