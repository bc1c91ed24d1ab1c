/*
 * Builds the replica creation screen and the replica records screen. ReplicaScreen keeps the form
 * in remembered state holders and passes those holders to helpers and item composables, which read
 * and write them through the small accessors. submit validates the form, builds a
 * ReplicaSubmitRequest, sends it on the IO dispatcher, then either prepends a processing record to
 * the view model and navigates to the records, or reports the failure. The image picker delivers
 * its result to whichever target was marked pending before launch. ReplicaRecordsScreen loads the
 * works once, refreshes them, and opens fullscreen previews driven by pairs of a flag and a Uri.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.listSaver
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.data.ReplicaInstructionItem
import com.eldavo.cn.data.ReplicaInstructionMode
import com.eldavo.cn.data.ReplicaRecord
import com.eldavo.cn.data.ReplicaSettings
import com.eldavo.cn.data.ReplicaStatus
import com.eldavo.cn.data.ReplicaSubmitRequest
import com.eldavo.cn.data.recordTitle
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.ui.VideoFirstFrameThumbnail
import com.eldavo.cn.ui.pageBackground
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** How the replica is described: instruction cards, or one custom prompt with an image. */
enum class InstructionMode { Replica, Custom }

/** What one instruction does to the source video. */
enum class InstructionKind { Replace, Add, Remove }

/** The most instruction cards one replica takes. */
internal const val MAX_REPLICA_INSTRUCTIONS = 5

/**
 * These accessors only read or write the holder's value, so every change goes through the shared
 * state and triggers recomposition.
 */
internal fun modeOf(mode: MutableState<InstructionMode>): InstructionMode = mode.value

internal fun instructionsOf(instructions: MutableState<List<ReplicaInstruction>>): List<ReplicaInstruction> = instructions.value

internal fun setInstructions(instructions: MutableState<List<ReplicaInstruction>>, value: List<ReplicaInstruction>) {
    instructions.value = value
}

/**
 * Builds a new list without the cards whose id matches. An unknown id leaves the contents as they
 * were.
 */
internal fun removeInstruction(instructions: MutableState<List<ReplicaInstruction>>, id: Int) {
    instructions.value = instructions.value.filterNot { it.id == id }
}

internal fun customPromptOf(customPrompt: MutableState<String>): String = customPrompt.value

internal fun setCustomPrompt(customPrompt: MutableState<String>, value: String) {
    customPrompt.value = value
}

internal fun selectedCustomImageUriOf(selectedCustomImageUri: MutableState<Uri?>): Uri? = selectedCustomImageUri.value

internal fun setSelectedCustomImageUri(selectedCustomImageUri: MutableState<Uri?>, value: Uri?) {
    selectedCustomImageUri.value = value
}

internal fun setPendingImageForCustom(pendingImageForCustom: MutableState<Boolean>, value: Boolean) {
    pendingImageForCustom.value = value
}

internal fun setPendingImageForInstructionId(pendingImageForInstructionId: MutableState<Int?>, value: Int?) {
    pendingImageForInstructionId.value = value
}

/** Appends an empty instruction of [kind], or tells the limit once [MAX_REPLICA_INSTRUCTIONS] stand. */
internal fun addInstruction(
    maxInstructionLimitText: String,
    instructions: MutableState<List<ReplicaInstruction>>,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    nextId: MutableIntState,
    kind: InstructionKind,
) {
    // At five cards, a sixth add only shows the snackbar. The list and nextId stay unchanged.
    if (instructionsOf(instructions).size >= MAX_REPLICA_INSTRUCTIONS) {
        scope.launch { snackbarHostState.showSnackbar(maxInstructionLimitText) }
        return
    }
    // The id is taken before the counter moves, so ids are not reused after removals. For example,
    // adding three cards gives 1, 2 and 3, removing 2 leaves 1 and 3, and the next add gets 4.
    val id = nextId.intValue
    nextId.intValue = id + 1
    // The new card is appended at the end with empty text and no image, so it fails isFilled until
    // it is filled in.
    setInstructions(instructions, instructionsOf(instructions) + ReplicaInstruction(id = id, kind = kind))
}

/** Saves the instruction cards field by field (ReplicaInstruction is not Parcelable). */
private val instructionsSaver = listSaver<MutableState<List<ReplicaInstruction>>, Any?>(
    save = { state -> state.value.flatMap { listOf(it.id, it.kind, it.prompt, it.replaceText, it.imageUri) } },
    restore = { fields ->
        mutableStateOf(fields.chunked(5) { ReplicaInstruction(it[0] as Int, it[1] as InstructionKind, it[2] as String, it[3] as String, it[4] as Uri?) })
    },
)

/** A Replace needs what to replace and a text or image for it; an Add a text or image; a Remove its text. */
private fun ReplicaInstruction.isFilled(): Boolean = when (kind) {
    // isNotBlank treats whitespace-only text as empty. A Replace with prompt "cat" but no
    // replacement text or image is rejected.
    InstructionKind.Replace -> prompt.isNotBlank() && (replaceText.isNotBlank() || imageUri != null)
    // An Add passes with only an image and a blank prompt.
    InstructionKind.Add -> prompt.isNotBlank() || imageUri != null
    InstructionKind.Remove -> prompt.isNotBlank()
}

/**
 * Texts are trimmed here, while the image Uri passes through as is. Replace sends prompt and
 * replaceText by position. Add sends prompt as target, and Remove sends it as source. Remove drops
 * any image, and Add drops the replacement text.
 */
private fun ReplicaInstruction.toRequestItem(): ReplicaInstructionItem = when (kind) {
    InstructionKind.Replace -> ReplicaInstructionItem(ReplicaInstructionItem.Kind.REPLACE, prompt.trim(), replaceText.trim(), imageUri)
    InstructionKind.Add -> ReplicaInstructionItem(ReplicaInstructionItem.Kind.ADD, target = prompt.trim(), imageUri = imageUri)
    InstructionKind.Remove -> ReplicaInstructionItem(ReplicaInstructionItem.Kind.REMOVE, source = prompt.trim())
}

/**
 * Checks the video and the instructions (or the custom prompt), then submits in [scope]. A success
 * is added to the screen's records and opens the records list.
 */
internal fun submit(
    selectedVideoUri: Uri?,
    uploadVideoFirstText: String,
    fillInstructionFirstText: String,
    inputCustomPromptText: String,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    mode: MutableState<InstructionMode>,
    instructions: MutableState<List<ReplicaInstruction>>,
    customPrompt: MutableState<String>,
    submitting: MutableState<Boolean>,
    selectedCustomImageUri: MutableState<Uri?>,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    durationSec: MutableIntState,
    vm: ReplicaViewModel,
    onOpenRecords: () -> Unit,
    context: Context,
    insufficientPointsText: String,
    submitFailedText: String,
) {
    // Each message launches its own snackbar coroutine, so validation can return right after
    // calling say.
    val say = { message: String -> scope.launch { snackbarHostState.showSnackbar(message) } }
    val custom = modeOf(mode) == InstructionMode.Custom
    val items = instructionsOf(instructions)
    // The video is checked first. With no video and no instructions, only the upload-video message
    // appears.
    val video = selectedVideoUri ?: run { say(uploadVideoFirstText); return }
    when {
        // Custom mode needs only a non-blank prompt. The image is optional.
        custom && customPromptOf(customPrompt).isBlank() -> { say(inputCustomPromptText); return }
        // In Replica mode, an empty list or any single unfilled card rejects the whole submit.
        !custom && (items.isEmpty() || items.any { !it.isFilled() }) -> { say(fillInstructionFirstText); return }
    }
    // The inactive mode's fields are blanked in the request. Instructions left in Replica mode are
    // not sent in Custom mode, and a leftover prompt or image is not sent in Replica mode. The
    // custom prompt is sent untrimmed.
    val request = ReplicaSubmitRequest(
        videoUri = video,
        mode = if (custom) ReplicaInstructionMode.CUSTOM else ReplicaInstructionMode.REPLICA,
        instructions = if (custom) emptyList() else items.map { it.toRequestItem() },
        customPrompt = if (custom) customPromptOf(customPrompt) else "",
        customImageUri = if (custom) selectedCustomImageUriOf(selectedCustomImageUri) else null,
        settings = ReplicaSettings(ratio.value, resolution.value, durationSec.intValue),
    )
    // The result navigates and toasts, so it is handled on the main thread whatever dispatcher
    // the caller's scope resumes on after the IO work.
    scope.launch(Dispatchers.Main) {
        // The flag is set before the IO call and cleared in finally, so it is also reset when
        // replicaSubmitResult throws, before the exception propagates.
        submitting.value = true
        val result = try {
            withContext(Dispatchers.IO) { replicaSubmitResult(context, request) }
        } finally {
            submitting.value = false
        }
        when (result) {
            is ApiResult.Success -> {
                // If the server returns no uuid, a random UUID becomes the local record id. The
                // new record always starts as PROCESSING.
                vm.prependRecord(
                    ReplicaRecord(
                        id = result.value.uuid ?: java.util.UUID.randomUUID().toString(),
                        mode = request.mode,
                        instructionDesc = request.recordTitle(),
                        settings = request.settings,
                        status = ReplicaStatus.PROCESSING,
                    ),
                )
                // Navigation happens after the prepend, so the records list opens with the new
                // record already in the view model.
                onOpenRecords()
            }
            is ApiResult.Failure -> if (BusinessSubmitFlows.isInsufficientPoints(result.error)) {
                // Insufficient points shows a short toast, then opens the recharge flow.
                Toast.makeText(context, insufficientPointsText, Toast.LENGTH_SHORT).show()
                BusinessSubmitFlows.openVipRecharge(context)
            } else {
                // Any other failure shows the server's message, or the generic submit-failed text
                // when there is none.
                say(result.error.message ?: submitFailedText)
            }
        }
    }
}

/** The instruction editor: the cards and add buttons in Replica mode, the custom prompt otherwise. */
@Composable
internal fun ReplicaInstructionEditorContent(
    pickImage: ManagedActivityResultLauncher<String, Uri?>,
    mode: MutableState<InstructionMode>,
    instructions: MutableState<List<ReplicaInstruction>>,
    pendingImageForInstructionId: MutableState<Int?>,
    pendingImageForCustom: MutableState<Boolean>,
    addReplaceText: String,
    scope: CoroutineScope,
    maxInstructionLimitText: String,
    addNewText: String,
    addRemoveText: String,
    snackbarHostState: SnackbarHostState,
    nextId: MutableIntState,
    selectedCustomImageUri: MutableState<Uri?>,
    customPrompt: MutableState<String>,
) {
    // ReplicaScreenBody returns a composable lambda. The trailing () renders it here.
    ReplicaScreenBody(
        pickImage, mode, instructions, pendingImageForInstructionId, pendingImageForCustom, addReplaceText, scope,
        maxInstructionLimitText, addNewText, addRemoveText, snackbarHostState, nextId, selectedCustomImageUri, customPrompt,
    )()
}

/**
 * Every string is resolved once at the top, so the non-composable helpers such as submit and
 * addInstruction receive plain text.
 */
@Composable
fun ReplicaScreen(
    onNavigateBack: () -> Unit,
    onNavigateToRecords: () -> Unit,
    onVideoClick: (Uri) -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    // The view model is built through a factory that is given the app's replica repository.
    val vm: ReplicaViewModel = viewModel(factory = ReplicaViewModelFactory(AppContainer.replicaRepository))
    val titleText = stringResource(R.string.replica_title)
    val recordsText = stringResource(R.string.common_records)
    val uploadVideoText = stringResource(R.string.replica_upload_video)
    val clickUploadVideoText = stringResource(R.string.replica_click_upload_video)
    val uploadVideoHintText = stringResource(R.string.replica_upload_video_hint)
    val faceNotSupportedText = stringResource(R.string.replica_face_video_not_supported)
    val previewText = stringResource(R.string.replica_preview)
    val replaceVideoText = stringResource(R.string.replica_replace_video)
    val instructionModeText = stringResource(R.string.replica_instruction_mode)
    val customPromptModeText = stringResource(R.string.replica_custom_prompt_mode)
    val addReplaceText = stringResource(R.string.replica_add_replace)
    val addNewText = stringResource(R.string.replica_add_new)
    val addRemoveText = stringResource(R.string.replica_add_remove)
    val maxInstructionLimitText = stringResource(R.string.replica_max_instruction_limit)
    val durationSuffixText = stringResource(R.string.common_seconds_suffix)
    val uploadVideoFirstText = stringResource(R.string.replica_upload_video_first)
    val fillInstructionFirstText = stringResource(R.string.replica_fill_instruction_first)
    val inputCustomPromptText = stringResource(R.string.replica_input_custom_prompt)
    val insufficientPointsText = stringResource(R.string.keyword_insufficient_points)
    val submitFailedText = stringResource(R.string.common_submit_failed)
    val submittingText = stringResource(R.string.common_submitting)
    val startCreateText = stringResource(R.string.common_start_create)

    // The form is saveable, so it stands again after 预览 (another route) returns here.
    val selectedVideoUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    // The mode starts as Replica, with instruction cards rather than the custom prompt.
    val mode = rememberSaveable { mutableStateOf(InstructionMode.Replica) }
    val instructions = rememberSaveable(saver = instructionsSaver) { mutableStateOf<List<ReplicaInstruction>>(emptyList()) }
    // The next id is saved along with the cards, so ids restored after a state save still continue
    // upward without clashing.
    val nextId = rememberSaveable { mutableIntStateOf(1) }
    // The two pending-image marks and the submitting flag use remember, not rememberSaveable.
    val pendingImageForInstructionId = remember { mutableStateOf<Int?>(null) }
    val pendingImageForCustom = remember { mutableStateOf(false) }
    val selectedCustomImageUri = rememberSaveable { mutableStateOf<Uri?>(null) }
    val customPrompt = rememberSaveable { mutableStateOf("") }
    // The default settings are a 9:16 ratio, 720p and 5 seconds.
    val ratio = rememberSaveable { mutableStateOf("9:16") }
    val resolution = rememberSaveable { mutableStateOf("720p") }
    val durationSec = rememberSaveable { mutableIntStateOf(5) }
    val submitting = remember { mutableStateOf(false) }

    // A dismissed picker returns null, which keeps the current video.
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) selectedVideoUri.value = uri
    }
    // The picked image goes to the target marked before launch: the custom block or one
    // instruction. Both marks are cleared afterwards, also when the picker was dismissed.
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        val target = pendingImageForInstructionId.value
        // The custom mark is checked first, so if both marks were set the image goes to the custom
        // block.
        if (uri != null && pendingImageForCustom.value) {
            setSelectedCustomImageUri(selectedCustomImageUri, uri)
        } else if (uri != null && target != null) {
            // Only the matching card's image changes. If that card was removed while the picker
            // was open, nothing changes.
            setInstructions(instructions, instructionsOf(instructions).map { if (it.id == target) it.copy(imageUri = uri) else it })
        }
        setPendingImageForCustom(pendingImageForCustom, false)
        setPendingImageForInstructionId(pendingImageForInstructionId, null)
    }

    // The bottom bar gets the current video Uri as a value but the other fields as holders. The
    // transparent container lets pageBackground show through.
    Scaffold(
        topBar = {
            FeatureScreenTopBar(
                title = titleText,
                onBack = onNavigateBack,
                actionText = recordsText,
                onAction = onNavigateToRecords,
                showAiGeneratedNote = true,
            )
        },
        bottomBar = {
            ReplicaBottomActionBar(
                scope, snackbarHostState, selectedVideoUri.value, mode, customPrompt, instructions, selectedCustomImageUri,
                ratio, resolution, durationSec, vm, context, submitting, onNavigateToRecords, uploadVideoFirstText,
                fillInstructionFirstText, inputCustomPromptText, insufficientPointsText, submitFailedText, submittingText,
                startCreateText,
            )
        },
        snackbarHost = { ReplicaSnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent,
    ) { padding ->
        Box(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .pageBackground(),
        ) {
            // The 100dp bottom padding leaves space below the last item above the bottom bar.
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                item {
                    ReplicaVideoSection(
                        videoUri = selectedVideoUri.value,
                        titleText = uploadVideoText,
                        clickUploadText = clickUploadVideoText,
                        hintText = "$uploadVideoHintText，$faceNotSupportedText",
                        previewText = previewText,
                        replaceText = replaceVideoText,
                        onPick = { pickVideo.launch("video/*") },
                        onPreview = onVideoClick,
                    )
                }
                item { ReplicaInstructionModeItem(instructionModeText, customPromptModeText, mode) }
                item {
                    // ReplicaInstructionEditorItem returns a LazyItemScope extension lambda, which
                    // is invoked with this item's scope.
                    ReplicaInstructionEditorItem(
                        pickImage, mode, instructions, pendingImageForInstructionId, pendingImageForCustom, addReplaceText,
                        scope, maxInstructionLimitText, addNewText, addRemoveText, snackbarHostState, nextId,
                        selectedCustomImageUri, customPrompt,
                    ).invoke(this)
                }
                // Like the editor item, the settings item is a returned lambda run in this item's
                // scope. It edits ratio, resolution and duration in place.
                item { ReplicaVideoSettingsItem(durationSuffixText, ratio, resolution, durationSec).invoke(this) }
            }
        }
    }
}

/** The source video: a dashed upload box until one is picked, then its first frame with preview and replace. */
@Composable
private fun ReplicaVideoSection(
    videoUri: Uri?,
    titleText: String,
    clickUploadText: String,
    hintText: String,
    previewText: String,
    replaceText: String,
    onPick: () -> Unit,
    onPreview: (Uri) -> Unit,
) {
    // Nothing is stored here. Picking and previewing go back to the caller through onPick and
    // onPreview.
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text(titleText, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
        // No video shows a 120dp dashed upload button. A picked video switches to the 180dp
        // preview frame.
        if (videoUri == null) {
            ReplicaDashedAddButton(
                text = clickUploadText,
                leadingIcon = Icons.Filled.Videocam,
                color = Color(0xFF6366F1),
                onClick = onPick,
                modifier = Modifier.fillMaxWidth().height(120.dp),
            )
        } else {
            // Tapping the frame opens the same preview as the Preview button.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFF1F2937))
                    .clickable { onPreview(videoUri) },
                contentAlignment = Alignment.Center,
            ) {
                // The first-frame thumbnail is looked up from the Uri string. The camera icon is
                // drawn over it.
                VideoFirstFrameThumbnail(videoUrl = videoUri.toString(), modifier = Modifier.fillMaxSize())
                Icon(Icons.Filled.Videocam, contentDescription = null, tint = Color.White, modifier = Modifier.size(36.dp))
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = { onPreview(videoUri) }) { Text(previewText, color = Color(0xFF6366F1)) }
                TextButton(onClick = onPick) { Text(replaceText, color = Color(0xFF6366F1)) }
            }
        }
        // The hint shows in both states, below the upload button or below the buttons.
        Text(hintText, fontSize = 12.sp, color = Color(0xFF9CA3AF))
    }
}

/**
 * All of this screen's state uses remember, not rememberSaveable.
 */
@Composable
fun ReplicaRecordsScreen(
    onNavigateBack: () -> Unit,
    onNavigateToCreate: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val titleText = stringResource(R.string.common_generate_records)
    val loadFailedText = stringResource(R.string.common_load_failed)
    val refreshFailedText = stringResource(R.string.common_refresh_failed)
    val startCreateText = stringResource(R.string.common_start_create)
    // Loading starts as true, so the first composition shows the loading state before the effect
    // runs.
    val loading = remember { mutableStateOf(true) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val records = remember { mutableStateOf<List<ReplicaWorkRecord>>(emptyList()) }
    // The ids of records whose refresh is in progress are passed to the list content.
    val refreshingCompletionIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val previewResultVideoUri = remember { mutableStateOf<Uri?>(null) }
    // Each preview is a flag plus a Uri. A dialog appears only when both are set.
    val previewResultVideo = remember { mutableStateOf(false) }
    val previewSourceVideoUri = remember { mutableStateOf<Uri?>(null) }
    val previewSourceVideo = remember { mutableStateOf(false) }
    val mediaSaver = rememberMediaSaver()
    // Records load once per entry; those still processing are then refreshed once.
    LaunchedEffect(Unit) {
        // A failed load stores the message and leaves the records empty.
        when (val result = withContext(Dispatchers.IO) { loadReplicaWorksRequest() }) {
            is ApiResult.Success -> records.value = result.value
            is ApiResult.Failure -> errorMsg.value = result.error.message ?: loadFailedText
        }
        // Loading is cleared before the refresh, so the loaded list appears while the refresh
        // still runs.
        loading.value = false
        if (records.value.isNotEmpty()) {
            // The refresh gets the holder and its result replaces the whole list. It is skipped
            // when there are no records.
            records.value = withContext(Dispatchers.IO) { refreshRecordsRequest(records) }
        }
    }
    // The list content is rebuilt on each composition from the same holders.
    val listContent = ReplicaRecordsListContent(
        loading, errorMsg, records, previewResultVideoUri, previewResultVideo, mediaSaver, scope, context,
        refreshFailedText, previewSourceVideoUri, previewSourceVideo, refreshingCompletionIds,
    )
    RecordListScreenChrome(
        title = titleText,
        onBack = onNavigateBack,
        hasItems = records.value.isNotEmpty(),
    ) {
        // Content is a member extension, so with(listContent) brings it into scope.
        with(listContent) { Content() }
        Button(
            onClick = onNavigateToCreate,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E)),
        ) { Text(startCreateText, color = Color.White) }
    }
    // The loop checks both preview pairs, so a result preview and a source preview can be shown at
    // the same time. Dismissing a dialog clears its flag and its Uri.
    for ((show, uri) in listOf(previewResultVideo to previewResultVideoUri, previewSourceVideo to previewSourceVideoUri)) {
        val target = uri.value
        if (show.value && target != null) {
            FullscreenVideoPreviewDialog(
                videoUri = target,
                onDismiss = {
                    show.value = false
                    uri.value = null
                },
            )
        }
    }
}
