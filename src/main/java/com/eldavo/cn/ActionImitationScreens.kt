/*
 * Lets the user pick a person image and an action video for an imitation job, and lists imitation
 * records. On the creation screen each picker writes its Uri into remembered state. The image
 * passes through actionImitationUriPicked, which turns away files over 10 MB, while any picked
 * video is kept as is. The bottom bar gets the same state holders and handles submission. The
 * history screen loads the server's records once on entry, refreshes them once, and puts locally
 * held jobs the server doesn't list yet ahead of them.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.ui.VideoFirstFrameThumbnail
import com.eldavo.cn.ui.pageBackground
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The largest person image the imitation takes. */
private const val IMITATION_IMAGE_MAX_BYTES = 10L * 1024 * 1024

/**
 * Keeps a picked image in [uriState], or tells [text] when it is larger than 10 MB. A dismissed
 * picker (null) changes nothing.
 */
internal fun actionImitationUriPicked(
    context: Context,
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    text: String,
    uriState: MutableState<Uri?>,
    u: Uri?,
) {
    // A cancelled picker delivers null, and the current pick is kept.
    if (u == null) return
    // The size comes from the content provider's file descriptor. A thrown error or a null
    // descriptor gives -1, which is not above the limit, so a file of unknown size is accepted.
    val size = runCatching { context.contentResolver.openAssetFileDescriptor(u, "r")?.use { it.length } }.getOrNull() ?: -1L
    // For example, a 12 MB file is 12582912 bytes, which exceeds 10485760, so the snackbar shows
    // and the previous Uri stays.
    if (size > IMITATION_IMAGE_MAX_BYTES) {
        // The snackbar runs in its own coroutine, so the picker callback returns at once.
        scope.launch { showImageSizeLimitSnackbar(snackbarHostState, text) }
        return
    }
    uriState.value = u
}

@Composable
fun ActionImitationScreen(
    onBack: () -> Unit,
    onNavigateRecords: () -> Unit,
) {
    // Context, scope and snackbar state are captured here because the picker callback and the
    // bottom bar run outside composition and need them.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val imageUri = remember { mutableStateOf<Uri?>(null) }
    val videoUri = remember { mutableStateOf<Uri?>(null) }
    val submitting = remember { mutableStateOf(false) }
    // Resolved during composition, since stringResource can't be called from the picker callback.
    val imageSizeLimitText = stringResource(R.string.imitation_image_size_limit)
    val replaceText = stringResource(R.string.imitation_replace)
    // The image result goes through ActionImitationImagePicked for the size check. The video
    // callback below keeps any non-null Uri without checking it.
    val pickImage = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        ActionImitationImagePicked(context, scope, snackbarHostState, imageSizeLimitText, imageUri),
    )
    val pickVideo = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) videoUri.value = uri
    }
    // The bottom bar gets the same submitting, imageUri and videoUri holders that the pickers
    // write. Its texts are resolved here for use in its click handling.
    Scaffold(
        topBar = {
            FeatureScreenTopBar(
                title = stringResource(R.string.imitation_title),
                onBack = onBack,
                actionText = stringResource(R.string.common_records),
                onAction = onNavigateRecords,
                showAiGeneratedNote = true,
            )
        },
        bottomBar = {
            ActionImitationScreenSurface(
                scope = scope,
                submitting = submitting,
                imageUri = imageUri,
                videoUri = videoUri,
                snackbarHostState = snackbarHostState,
                uploadActionVideoText = stringResource(R.string.imitation_upload_action_video),
                uploadPersonImageText = stringResource(R.string.imitation_upload_person_image),
                insufficientPointsText = stringResource(R.string.keyword_insufficient_points),
                submitFailedText = stringResource(R.string.common_submit_failed),
                startCreateText = stringResource(R.string.common_start_create),
                submittingText = stringResource(R.string.common_submitting),
                context = context,
                onOpenHistory = onNavigateRecords,
            )()
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        containerColor = Color.Transparent,
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .pageBackground()
                .verticalScroll(rememberScrollState())
                .padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(20.dp),
        ) {
            // Scroll comes before the inner 20dp padding, so the padding scrolls with the content.
            Text(stringResource(R.string.imitation_intro), fontSize = 13.sp, color = Color(0xFF6B7280))
            ImitationPickSection(
                title = stringResource(R.string.imitation_person_image),
                emptyText = stringResource(R.string.imitation_click_upload_image),
                hint = stringResource(R.string.imitation_upload_image_hint),
                icon = Icons.Filled.AddPhotoAlternate,
                replaceText = replaceText,
                picked = imageUri.value != null,
                onPick = { pickImage.launch("image/*") },
            ) {
                // Crop fills the 180dp box with the picked image, trimming whatever overflows.
                AsyncImage(model = imageUri.value, contentDescription = null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
            ImitationPickSection(
                title = stringResource(R.string.imitation_action_video_title),
                emptyText = stringResource(R.string.imitation_click_upload_video),
                hint = stringResource(R.string.imitation_upload_video_hint),
                icon = Icons.Filled.Videocam,
                replaceText = replaceText,
                picked = videoUri.value != null,
                onPick = { pickVideo.launch("video/*") },
            ) {
                // This preview only composes when a video is picked, so toString gives the picked
                // Uri and never the text "null".
                VideoFirstFrameThumbnail(videoUrl = videoUri.value.toString(), modifier = Modifier.fillMaxSize())
            }
        }
    }
}

/** A titled pick box: the icon and [emptyText] until picked, then [preview] with a replace button. */
@Composable
private fun ImitationPickSection(
    title: String,
    emptyText: String,
    hint: String,
    icon: ImageVector,
    replaceText: String,
    picked: Boolean,
    onPick: () -> Unit,
    preview: @Composable () -> Unit,
) {
    // The whole box is clickable, so tapping the preview also reopens the picker, just like the
    // replace button.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, fontSize = 15.sp, fontWeight = FontWeight.Bold, color = Color(0xFF111827))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(180.dp)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.White)
                .clickable(onClick = onPick),
            contentAlignment = Alignment.Center,
        ) {
            if (picked) {
                preview()
            } else {
                Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Icon(icon, contentDescription = null, tint = Color(0xFF6366F1), modifier = Modifier.size(36.dp))
                    Text(emptyText, fontSize = 14.sp, color = Color(0xFF374151))
                }
            }
        }
        // The replace button only appears once something is picked; before that the empty box
        // itself is the way to pick.
        if (picked) TextButton(onClick = onPick) { Text(replaceText, color = Color(0xFF6366F1)) }
        Text(hint, fontSize = 12.sp, color = Color(0xFF9CA3AF))
    }
}

/**
 * Formats createdAt as epoch milliseconds in the device's time zone and locale. A status name is
 * lowercased with Locale.ROOT, so the text doesn't depend on the device language. A durationSec of
 * 15 becomes "15秒"; 0 or less shows "-".
 */
private fun ImitationJob.toWorkRecord(): ImitationWorkRecord = ImitationWorkRecord(
    id = id,
    date = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(createdAt)),
    status = status.name.lowercase(Locale.ROOT),
    ratio = ratio,
    resolution = resolution,
    duration = if (durationSec > 0) "${durationSec}秒" else "-",
    failureReason = failureReason,
)

@Composable
fun ActionImitationHistoryScreen(
    onBack: () -> Unit,
    onNavigateCreation: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val loadFailedText = stringResource(R.string.common_load_failed)
    val refreshFailedText = stringResource(R.string.common_refresh_failed)
    // Starts as true, so the spinner shows before the first load finishes.
    val loading = remember { mutableStateOf(true) }
    val errorMsg = remember { mutableStateOf<String?>(null) }
    val items = remember { mutableStateOf<List<ImitationWorkRecord>>(emptyList()) }
    // Ids of records being refreshed right now. A card shows itself refreshing while its id is in
    // this set, and runImitationRecordRefresh receives the holder.
    val refreshingIds = remember { mutableStateOf<Set<String>>(emptySet()) }
    val previewVideoUri = remember { mutableStateOf<Uri?>(null) }
    val saveMedia = rememberMediaSaver()
    // The history loads once per entry; records still processing are then refreshed once.
    LaunchedEffect(Unit) {
        // Runs off the main thread. A failure with no message falls back to the generic
        // load-failed text.
        when (val result = withContext(Dispatchers.IO) { loadImitationHistory() }) {
            is ApiResult.Success -> items.value = result.value
            is ApiResult.Failure -> errorMsg.value = result.error.message ?: loadFailedText
        }
        // Cleared after either branch and before the follow-up refresh, so the list shows while
        // that refresh runs.
        loading.value = false
        // Skipped when the load failed or returned nothing, since items is empty then. Otherwise
        // items becomes whatever refreshImitationItems returns.
        if (items.value.isNotEmpty()) {
            items.value = withContext(Dispatchers.IO) { refreshImitationItems(items) }
        }
    }
    // Jobs submitted here that the server's list doesn't hold yet stay shown, as processing.
    val shown = ImitationStore.jobs.filter { job -> job.id.isNotBlank() && items.value.none { it.id == job.id } }
        .map { it.toWorkRecord() } + items.value
    RecordListScreenChrome(
        title = stringResource(R.string.common_generate_records),
        onBack = onBack,
        hasItems = shown.isNotEmpty(),
    ) {
        // Checked in order: loading, then error, then empty. The error text takes the place of the
        // whole list, local jobs included.
        when {
            loading.value -> Box(Modifier.fillMaxWidth().padding(vertical = 32.dp), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = Color(0xFF6366F1))
            }
            errorMsg.value != null -> Text(
                errorMsg.value!!,
                modifier = Modifier.fillMaxWidth(),
                color = Color(0xFFDC2626),
                fontSize = 13.sp,
                textAlign = TextAlign.Center,
            )
            shown.isEmpty() -> RecordEmptyHistoryHint()
            else -> shown.forEach { rec ->
                val result = rec.resultVideoUrl?.takeIf { it.startsWith("http", ignoreCase = true) }
                ActionImitationRecordCard(
                    taskId = rec.id,
                    date = rec.date.ifBlank { "-" },
                    status = normalizedWorkStatusToRecordUi(rec.status),
                    failureReason = rec.failureReason,
                    ratio = rec.ratio,
                    resolution = rec.resolution,
                    duration = rec.duration,
                    thumbUrl = rec.thumbUrl?.takeIf { it.startsWith("http", ignoreCase = true) },
                    resultVideoUrl = result,
                    onPreviewResult = { previewVideoUri.value = result?.let(Uri::parse) },
                    onDownloadResult = { result?.let { saveMedia(it, true) } },
                    // Only the server's records refresh in place; a job it doesn't list yet waits for the next load.
                    onRefresh = if (items.value.none { it.id == rec.id }) null else {
                        {
                            // A blank id after trimming starts no refresh.
                            val rid = rec.id.trim()
                            if (rid.isNotEmpty()) {
                                // Launched in the screen's scope, so it stops when the screen
                                // leaves composition.
                                scope.launch { runImitationRecordRefresh(rid, context, refreshFailedText, refreshingIds, rec, items) }
                            }
                        }
                    },
                    isRefreshing = rec.id in refreshingIds.value,
                )
            }
        }
        // Shown below the list in every state, including loading and error.
        Button(
            onClick = onNavigateCreation,
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E)),
        ) { Text(stringResource(R.string.common_start_create), color = Color.White) }
    }
    // The dialog sits outside the record list and shows while a Uri is set; dismissing it clears
    // the Uri.
    previewVideoUri.value?.let { uri ->
        FullscreenVideoPreviewDialog(videoUri = uri, onDismiss = { previewVideoUri.value = null })
    }
}
