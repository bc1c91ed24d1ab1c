/*
 * Two Compose screens let a user supply a video by pasting share text, resolving it to a URL, or
 * by picking a local file, then submit it and later browse and delete the resulting records. In
 * both, network work runs on Dispatchers.IO inside coroutines launched on the main thread, so that
 * results can update Compose state and show toasts. A successful submit adds a record to
 * VideoPromptRecordStore and navigates to the records screen. The records screen replaces the
 * store's contents with the server list when it enters composition. Server list items and detail
 * responses both pass through one status mapper, so every path maps the same status text to the
 * same VideoPromptRecordStatus.
 */
package com.eldavo.cn

import android.net.Uri
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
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
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.VideoPromptDetailDataBean
import com.eldavo.cn.network.bean.VideoPromptListItemBean
import com.eldavo.cn.ui.VideoFirstFrameThumbnail
import com.eldavo.cn.ui.pageBackground
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Log tag used by every log call in this file, so the pick, extract, submit and list steps can be
 * filtered together.
 */
private const val VIDEO_PROMPT_FLOW_TAG = "VideoPromptFlow"
/**
 * First page number and page size for the record list, one page of ten items, visible across the
 * module because they are internal.
 */
internal const val VIDEO_PROMPT_LIST_PAGE = 1
internal const val VIDEO_PROMPT_LIST_PAGE_SIZE = 10

/**
 * Input screen with three video sources: raw link text, a URL resolved from that text, and a
 * locally picked Uri. The local Uri takes priority for the preview. Extract and submit each run
 * one request at a time, guarded by their own flag. A successful submit clears all three sources
 * and calls onOpenRecords.
 */
@Composable
fun VideoPromptScreen(
    onBack: () -> Unit,
    onOpenRecords: () -> Unit,
    onPreviewVideo: (String) -> Unit,
) {
    val context = LocalContext.current
    // Raw share text. It is saveable, so it survives configuration changes, and it is emptied when
    // a local video is picked or a submit succeeds.
    var videoLink by rememberSaveable { mutableStateOf("") }
    var pickedVideoUri by rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember, not saveable, so both busy flags start false again after recreation; they
    // drive button enabling and labels.
    var submitting by remember { mutableStateOf(false) }
    var extracting by remember { mutableStateOf(false) }
    // First URL returned by extraction. It is reset whenever the link text changes or a local
    // video is picked, so a resolved URL never stays paired with text it did not come from.
    var resolvedVideoUrl by rememberSaveable { mutableStateOf<String?>(null) }
    // Keyed on the string, so parsing only reruns when the picked value changes; a null string
    // stays a null Uri.
    val selectedVideoUri = remember(pickedVideoUri) { pickedVideoUri?.let(Uri::parse) }
    val scrollState = rememberScrollState()

    val pickVideoLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.GetContent(),
    ) { uri ->
        if (uri != null) {
            // A cancelled pick delivers null and is ignored, so the current selection stays. A
            // real pick takes over from the other two sources.
            pickedVideoUri = uri.toString()
            Log.d(VIDEO_PROMPT_FLOW_TAG, "picked local video uri=$uri")
            // Clearing the resolved URL and the link means the local file is the only source left,
            // matching what the preview shows.
            resolvedVideoUrl = null
            videoLink = ""
        }
    }
    // This scope cancels its coroutines when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    val previewVideoUrl = remember(videoLink, selectedVideoUri, resolvedVideoUrl) {
        selectedVideoUri?.toString()
            ?: resolvedVideoUrl?.takeIf { it.isNotBlank() }?.trim()
            ?: videoLink.trim().takeIf { it.startsWith("http", ignoreCase = true) }
    }
    // Switches the upload area between the empty picker and the preview overlay.
    val hasVideo = !previewVideoUrl.isNullOrBlank()
    val selectedVideoUriString = selectedVideoUri?.toString()

    // Extract Video URL Action
    fun extractVideoUrl() {
        // A tap during extraction is ignored silently. Blank text shows the need-input toast even
        // though the button is also disabled while busy.
        if (extracting || videoLink.isBlank()) {
            if (videoLink.isBlank()) {
                Toast.makeText(context, context.getString(R.string.video_prompt_need_input), Toast.LENGTH_SHORT).show()
            }
            return
        }
        // Only the length of the share text is logged, not its content.
        Log.d(VIDEO_PROMPT_FLOW_TAG, "extract clicked shareTextLen=${videoLink.length}")
        // On the main thread whatever the scope's dispatcher, since the result toasts.
        coroutineScope.launch(Dispatchers.Main) {
            // Set before the IO call, so the button disables itself and shows the parsing label
            // for the whole request.
            extracting = true
            val extractResult = withContext(Dispatchers.IO) {
                // Returns an ApiResult whose success value is a list of URLs.
                videoPromptScreenExtractResult(videoLink)
            }

            when (extractResult) {
                is ApiResult.Success -> {
                    // Dropping the local pick lets the resolved URL drive the preview. firstOrNull
                    // makes an empty success list leave resolvedVideoUrl null, so the preview
                    // falls back to the raw link rule.
                    pickedVideoUri = null
                    resolvedVideoUrl = extractResult.value.firstOrNull()
                    Log.d(
                        VIDEO_PROMPT_FLOW_TAG,
                        "extract success urls=${extractResult.value.size} resolvedVideoUrl=$resolvedVideoUrl",
                    )
                    Toast.makeText(context, context.getString(R.string.video_prompt_extract_success), Toast.LENGTH_SHORT).show()
                }
                is ApiResult.Failure -> {
                    Log.w(VIDEO_PROMPT_FLOW_TAG, "extract failed message=${extractResult.error.message}")
                    // The server's error message is shown when present; otherwise a generic
                    // extract-failed string is shown.
                    val message = extractResult.error.message ?: context.getString(R.string.video_prompt_extract_failed)
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
            // Reached after either branch, which re-enables the extract button.
            extracting = false
        }
    }

    // Generate / Submit Action
    fun submit() {
        if (submitting) return
        // The resolved URL is not checked on its own because it only exists while videoLink is
        // non-blank: extraction requires text, and editing or picking clears it.
        if (videoLink.isBlank() && selectedVideoUri == null) {
            Toast.makeText(context, context.getString(R.string.video_prompt_need_input), Toast.LENGTH_SHORT).show()
            return
        }
        // Logs only whether each source is present, never the link or the Uri.
        Log.d(
            VIDEO_PROMPT_FLOW_TAG,
            "submit clicked shareTextLen=${videoLink.length} hasResolvedUrl=${!resolvedVideoUrl.isNullOrBlank()} hasLocalVideo=${selectedVideoUri != null}",
        )
        coroutineScope.launch(Dispatchers.Main) {
            // While this flag is true, both the extract button (through canExtract) and the bottom
            // button are disabled.
            submitting = true
            val submitResult = withContext(Dispatchers.IO) {
                // Runs on IO and receives every current source together with the context.
                videoPromptSubmitRequest(
                    context = context,
                    pickedVideoUri = selectedVideoUri,
                    videoLink = videoLink,
                    resolvedVideoUrl = resolvedVideoUrl,
                )
            }

            when (submitResult) {
                is ApiResult.Success -> {
                    Log.d(
                        VIDEO_PROMPT_FLOW_TAG,
                        "submit success uuid=${submitResult.value.remote.videoPromptUuid} proxyTaskId=${submitResult.value.remote.proxyTaskId} videoUrl=${submitResult.value.videoUrl}",
                    )
                    // Adds a local record built from the returned uuid, proxy task id and video
                    // URL before leaving the screen.
                    VideoPromptRecordStore.addFromSubmit(
                        videoPromptUuid = submitResult.value.remote.videoPromptUuid,
                        proxyTaskId = submitResult.value.remote.proxyTaskId,
                        videoUrl = submitResult.value.videoUrl,
                    )
                    Toast.makeText(context, context.getString(R.string.video_prompt_submitted), Toast.LENGTH_SHORT).show()
                    // Inputs are emptied so the form is blank if the user comes back to this
                    // screen.
                    videoLink = ""
                    pickedVideoUri = null
                    resolvedVideoUrl = null
                    onOpenRecords()
                }
                is ApiResult.Failure -> {
                    Log.w(VIDEO_PROMPT_FLOW_TAG, "submit failed message=${submitResult.error.message}")
                    // Falls back to the shared submit-failed string when the error has no message.
                    val message = submitResult.error.message ?: context.getString(R.string.common_submit_failed)
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
            submitting = false
        }
    }

    // Extraction is blocked while either request runs. The bottom button checks only submitting,
    // so a submit can still start during an extraction.
    val canExtract = !submitting && !extracting

    // Top bar, then a weighted scrolling column, then a fixed bottom bar, so the submit button
    // stays visible while the content scrolls.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .pageBackground()
    ) {
        // Header with the records action on the right
        FeatureScreenTopBar(
            title = stringResource(R.string.video_prompt_title),
            onBack = onBack,
            actionText = stringResource(R.string.common_records),
            onAction = onOpenRecords,
            showAiGeneratedNote = true,
        )

        // Main Scroll Content
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp)
                .padding(bottom = 100.dp), // Space for bottom bar
            verticalArrangement = Arrangement.spacedBy(24.dp)
        ) {
            // Hint banner at the top of the scrolling content.
            Surface(
                modifier = Modifier
                    .border(1.dp, Color(0x80E0E7FF), RoundedCornerShape(20.dp)),
                shape = RoundedCornerShape(20.dp),
                color = Color(0x4D6366F1),
            ) {
                Text(
                    text = stringResource(R.string.video_prompt_hint),
                    modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                    color = Color(0xFF4338CA),
                    fontSize = 12.sp,
                )
            }

            Column(
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Label row, with the target label on the left and the source restriction note on
                // the right.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = stringResource(R.string.video_prompt_target_label),
                        color = Color(0xFF1F2937),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = stringResource(R.string.video_prompt_douyin_only),
                        color = Color(0xFF9CA3AF),
                        fontSize = 10.sp
                    )
                }

                // Input Container with Button
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp))
                        .background(Color.White)
                        .border(1.dp, Color(0xFFE9E1FF), RoundedCornerShape(16.dp))
                        .padding(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Any edit drops the resolved URL, so the preview falls back to the raw-link
                    // rule until the user extracts again.
                    TextField(
                        value = videoLink,
                        onValueChange = {
                            videoLink = it
                            resolvedVideoUrl = null
                        },
                        modifier = Modifier.weight(1f),
                        placeholder = { Text(stringResource(R.string.video_prompt_link_placeholder), fontSize = 13.sp) },
                        singleLine = true,
                        colors = TextFieldDefaults.colors(
                            focusedContainerColor = Color.Transparent,
                            unfocusedContainerColor = Color.Transparent,
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent
                        )
                    )
                    // Disabled while either request runs; its label switches to the parsing text
                    // during extraction.
                    Button(
                        onClick = { extractVideoUrl() },
                        enabled = canExtract,
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6366F1)),
                        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp)
                    ) {
                        Text(stringResource(if (extracting) R.string.video_prompt_parsing else R.string.video_prompt_extract), fontSize = 13.sp)
                    }
                }
                
                // Separator
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Two weighted dividers share the remaining width equally around the centred
                    // separator text.
                    HorizontalDivider(modifier = Modifier.weight(1f), color = Color(0xFFF3F4F6))
                    Text(
                        text = "或",
                        modifier = Modifier.padding(horizontal = 16.dp),
                        color = Color(0xFF9CA3AF),
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                    HorizontalDivider(modifier = Modifier.weight(1f), color = Color(0xFFF3F4F6))
                }

                // Upload Area
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(16f / 9f)
                        .clip(RoundedCornerShape(16.dp))
                        .background(if (hasVideo) Color(0xFF111827) else Color.White)
                        .border(
                            width = 2.dp,
                            color = if (hasVideo) Color.Transparent else Color(0xFFE0E7FF),
                            shape = RoundedCornerShape(16.dp)
                        )
                        .clickable(enabled = !hasVideo) { pickVideoLauncher.launch("video/*") },
                    contentAlignment = Alignment.Center
                ) {
                    // The outer Box's click is disabled when a video exists, so the change button
                    // inside the overlay is the only way to pick again.
                    if (hasVideo) {
                        // A first-frame thumbnail is drawn only for remote URLs. A local pick,
                        // whose preview equals the local Uri string, shows a faint camera icon
                        // instead.
                        if (previewVideoUrl != null && previewVideoUrl != selectedVideoUriString) {
                            VideoFirstFrameThumbnail(
                                videoUrl = previewVideoUrl,
                                modifier = Modifier.fillMaxSize(),
                            )
                        } else {
                            Icon(
                                imageVector = Icons.Filled.Videocam,
                                contentDescription = null,
                                modifier = Modifier.size(48.dp),
                                tint = Color.White.copy(alpha = 0.2f)
                            )
                        }
                        
                        // Black Overlay
                        Box(modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.2f)))
                        
                        // Overlay controls: play opens the preview and the second button re-picks.
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Surface(
                                modifier = Modifier.size(48.dp),
                                shape = RoundedCornerShape(50),
                                color = Color(0xFF7077FF)
                            ) {
                                Box(
                                    modifier = Modifier.clickable {
                                        // previewVideoUrl is non-null whenever this branch is
                                        // shown; the let call simply skips the callback if it were
                                        // null.
                                        previewVideoUrl?.let(onPreviewVideo)
                                    },
                                    contentAlignment = Alignment.Center
                                ) {
                                    Icon(
                                        imageVector = Icons.Filled.PlayArrow,
                                        contentDescription = null,
                                        tint = Color.White
                                    )
                                }
                            }
                            // Relaunches the same picker; the pick callback then clears the link
                            // and the resolved URL.
                            Text(
                                text = stringResource(R.string.video_prompt_change_video),
                                modifier = Modifier
                                    .clip(RoundedCornerShape(50))
                                    .background(Color.White.copy(alpha = 0.12f))
                                    .clickable { pickVideoLauncher.launch("video/*") }
                                    .padding(horizontal = 20.dp, vertical = 10.dp),
                                color = Color.White,
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    } else {
                        // Empty state, shown while no source yields a preview; tapping anywhere in
                        // the area opens the picker.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top,
                        ) {
                            Surface(
                                shape = RoundedCornerShape(12.dp),
                                color = Color.White,
                                shadowElevation = 2.dp
                            ) {
                                Icon(
                                    imageVector = Icons.Filled.Videocam,
                                    contentDescription = null,
                                    modifier = Modifier.padding(10.dp).size(24.dp),
                                    tint = Color(0xFF6366F1)
                                )
                            }
                            Spacer(Modifier.height(12.dp))
                            Text(
                                text = stringResource(R.string.video_prompt_add_video),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.Bold
                            )
                            Text(
                                text = stringResource(R.string.video_prompt_add_video_hint),
                                color = Color(0xFF9CA3AF),
                                fontSize = 9.sp
                            )
                        }
                    }
                }
            }
        }

        // Bottom action bar
        Surface(
            modifier = Modifier.fillMaxWidth(),
            color = Color.White,
            shadowElevation = 8.dp
        ) {
            // navigationBarsPadding keeps the button above the system navigation bar. It is only
            // disabled while a submit runs.
            Button(
                onClick = { submit() },
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 16.dp)
                    .height(52.dp),
                enabled = !submitting,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E))
            ) {
                // The label switches to the submitting text while the request is in flight.
                Text(stringResource(if (submitting) R.string.common_submitting else R.string.video_prompt_start), fontSize = 16.sp)
            }
        }
    }
}

// ==========================================
// 视频提示词记录功能
// ==========================================

private fun VideoPromptListItemBean.toVideoPromptRecord(): VideoPromptRecord =
    VideoPromptRecord(
        id = uuid?.takeIf { it.isNotBlank() } ?: id?.toString() ?: UUID.randomUUID().toString(),
        date = time.orEmpty(),
        status = status.toVideoPromptStatus(),
        thumbnailUrl = videoUrl.orEmpty(),
        videoPromptUuid = uuid,
        videoUrl = videoUrl.orEmpty(),
        prompt = content,
        errMsg = errMsg,
    )

/**
 * Trims and lowercases before matching. Null, blank and any unlisted value map to Processing, so "
 * Done " becomes Completed and "queued" becomes Processing.
 */
private fun String?.toVideoPromptStatus(): VideoPromptRecordStatus =
    when (this?.trim()?.lowercase()) {
        "success", "completed", "done" -> VideoPromptRecordStatus.Completed
        "failed", "error" -> VideoPromptRecordStatus.Failed
        else -> VideoPromptRecordStatus.Processing
    }

/**
 * Records list screen. It loads the server list when it enters composition, clears the copied
 * marker after two seconds, and confirms deletes through a dialog that sends a delete only for
 * records with a non-blank uuid.
 */
@Composable
fun VideoPromptRecordsScreen(
    onBack: () -> Unit,
    onPreviewVideo: (String) -> Unit
) {
    val context = LocalContext.current
    // Resolved here because stringResource is composable and these texts are used inside click
    // handlers and coroutines.
    val refreshingLabel = stringResource(R.string.history_refresh_progress)
    val refreshFailedLabel = stringResource(R.string.common_refresh_failed)
    // Read directly from the shared store on each composition.
    val records = VideoPromptRecordStore.records
    val coroutineScope = rememberCoroutineScope()
    // Held as state objects, because the card list reads and writes them by record id.
    val expandedIds = remember { mutableStateOf(setOf<String>()) }
    // The state object goes to the card list, and the delegate below gives this screen plain reads
    // and writes of the same value.
    val copiedIdState = remember { mutableStateOf<String?>(null) }
    var copiedId by copiedIdState
    val confirmDeleteIdState = remember { mutableStateOf<String?>(null) }
    var confirmDeleteId by confirmDeleteIdState
    // Ids of records whose refresh is running, handed to the card list as refreshingIds.
    val syncingRecordIds = remember { mutableStateOf(setOf<String>()) }

    // Keyed on Unit, so it runs once each time the screen enters composition; the fetch itself
    // runs on IO.
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) {
        val listResult = withContext(Dispatchers.IO) {
            fetchVideoPromptList()
        }
        when (listResult) {
            is ApiResult.Success -> {
                // The store's contents are replaced with the mapped server list. A null list
                // becomes empty, so records added locally at submit are replaced by whatever the
                // server returns.
                VideoPromptRecordStore.replaceWithServer(
                    listResult.value.list.orEmpty().map { it.toVideoPromptRecord() },
                )
                Log.d(VIDEO_PROMPT_FLOW_TAG, "list loaded count=${listResult.value.list.orEmpty().size}")
            }
            is ApiResult.Failure -> {
                Log.w(VIDEO_PROMPT_FLOW_TAG, "list load failed message=${listResult.error.message}")
                // Falls back to the shared load-failed string when the error has no message.
                val message = listResult.error.message ?: context.getString(R.string.common_load_failed)
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    } }

    // Keyed on copiedId, so a new copy within two seconds cancels the running delay and restarts
    // it. Setting the value back to null restarts the effect, which then does nothing.
    LaunchedEffect(copiedId) {
        if (copiedId != null) {
            delay(2000)
            copiedId = null
        }
    }

    // hasItems lets the chrome adapt its layout when the list is empty.
    RecordListScreenChrome(
        title = stringResource(R.string.common_records),
        onBack = onBack,
        hasItems = records.isNotEmpty(),
    ) {
        // The card list is still composed below the empty hint, with an empty record list.
        if (records.isEmpty()) RecordEmptyHistoryHint()
        // The call returns a function, which is applied to the chrome's content receiver through
        // (this).
        VideoPromptRecordCardList(
            records = records,
            onPreviewVideo = onPreviewVideo,
            context = context,
            scope = coroutineScope,
            refreshFailedText = refreshFailedLabel,
            copiedId = copiedIdState,
            refreshingIds = syncingRecordIds,
            refreshProgressText = refreshingLabel,
            deleteId = confirmDeleteIdState,
            expandedIds = expandedIds,
        )(this)
    }

    // The dialog is shown while a record id is pending deletion; dismissing or cancelling clears
    // that id.
    if (confirmDeleteId != null) {
        AlertDialog(
            onDismissRequest = { confirmDeleteId = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        val deletingId = confirmDeleteId
                        val deletingRecord = records.firstOrNull { it.id == deletingId }
                        val uuid = deletingRecord?.videoPromptUuid?.takeIf { it.isNotBlank() }
                        if (deletingRecord == null || uuid == null) {
                            // No request is made without a matching record and a non-blank uuid;
                            // the user sees the refresh-failed text and the dialog closes.
                            Toast.makeText(context, refreshFailedLabel, Toast.LENGTH_SHORT).show()
                            confirmDeleteId = null
                            return@TextButton
                        }
                        confirmDeleteId = null
                        coroutineScope.launch(Dispatchers.Main) {
                            // The record and uuid were captured before the dialog closed, so the
                            // delete uses the values that were current when the user confirmed.
                            deleteVideoPromptRecord(uuid, context, deletingRecord)
                        }
                    },
                ) {
                    Text(stringResource(R.string.common_confirm))
                }
            },
            dismissButton = {
                TextButton(onClick = { confirmDeleteId = null }) {
                    Text(stringResource(R.string.common_cancel))
                }
            },
            title = { Text(stringResource(R.string.video_prompt_delete_title)) },
        )
    }
}

/**
 * Merges a detail response into an existing record. Non-null detail fields win, and a blank
 * userVideoUrl keeps both the existing video URL and thumbnail. Status always comes from the
 * detail, so a null detail status turns a Completed record back into Processing.
 */
internal fun VideoPromptRecord.applyDetail(
    detail: VideoPromptDetailDataBean,
): VideoPromptRecord {
    val status = detail.status.toVideoPromptStatus()
    // The same URL feeds both videoUrl and thumbnailUrl, matching how list items set the thumbnail
    // to the video URL.
    val recordedVideoUrl = detail.userVideoUrl.orEmpty()
    return copy(
        status = status,
        videoPromptUuid = detail.uuid ?: videoPromptUuid,
        proxyTaskId = detail.proxyTaskId ?: proxyTaskId,
        videoUrl = recordedVideoUrl.ifBlank { videoUrl },
        thumbnailUrl = recordedVideoUrl.ifBlank { thumbnailUrl },
        prompt = detail.content ?: prompt,
        errMsg = detail.errMsg ?: errMsg,
    )
}
