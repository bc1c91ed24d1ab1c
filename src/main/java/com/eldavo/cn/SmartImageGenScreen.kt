/*
 * Runs the smart image generation tab. The screen composable holds the form state. submit() sends
 * the request, puts a new record at the top of records with one Generating slot per requested
 * image, then calls startSlotPolling for that group. Each poll result goes through withDetail and
 * slotOf, which turn detail items into slot states and a record-level taskStatus; history items go
 * through toSmartImageGenRecord, which builds slots the same way. The records MutableState and the
 * activePollJobs map are shared by the screen and the polling coroutines, and submit and polling
 * write them on the main dispatcher.
 */
package com.eldavo.cn

import android.net.Uri
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ImageGenerationDetailItemBean
import com.eldavo.cn.network.bean.ImageGenerationListItemBean
import com.eldavo.cn.network.bean.resultItems
import com.eldavo.cn.ui.NetworkImage
import com.eldavo.cn.ui.pageBackground
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The first entry of each list is the form's starting value (see the rememberSaveable defaults
 * below).
 */
private val SMART_GEN_RATIOS = listOf("1:1", "3:4", "4:3", "9:16", "16:9")
private val SMART_GEN_RESOLUTIONS = listOf("2K", "4K")
private val SMART_GEN_COUNTS = listOf(1, 2, 3, 4)
/**
 * Each poll attempt waits this long before its request, so the first detail request goes out about
 * 2 s after submit.
 */
private const val SMART_GEN_POLL_MS = 2000L

/**
 * The smart image generation tab: banners and quick actions that fill the prompt, an optional
 * reference image, ratio, resolution and count; a submit adds a record with one slot per requested
 * image, and the slots fill as the detail poll reports results. The history below comes from
 * image_generation/list.
 */
@Composable
fun SmartImageGenScreen() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val scroll = rememberScrollState()
    var prompt by rememberSaveable { mutableStateOf("") }
    var action by rememberSaveable { mutableStateOf("") }
    var ratio by rememberSaveable { mutableStateOf(SMART_GEN_RATIOS[0]) }
    var resolution by rememberSaveable { mutableStateOf(SMART_GEN_RESOLUTIONS[0]) }
    var count by rememberSaveable { mutableIntStateOf(SMART_GEN_COUNTS[0]) }
    var referenceImage by rememberSaveable { mutableStateOf<String?>(null) }
    // Plain remember rather than rememberSaveable: a recreated screen starts with submitting false
    // and no gallery open.
    var submitting by remember { mutableStateOf(false) }
    var previewUrls by remember { mutableStateOf<List<String>?>(null) }
    // Kept as a MutableState object, not a delegated var, so refreshHistoryTask and
    // startSlotPolling can write the same list the screen reads.
    val records = remember { mutableStateOf<List<SmartImageGenRecord>>(emptyList()) }
    val loadingHistory = remember { mutableStateOf(false) }
    // A plain map, not Compose state: adding or removing a job never recomposes the screen. It
    // only lets polling skip groups that already have a live job.
    val activePollJobs = remember { mutableMapOf<String, Job>() }
    val saveImages = rememberBatchMediaSaver()
    // actions and actionPrompts are paired by index: the quick action at position i fills the
    // prompt with actionPrompts[i].
    val actions = listOf(R.string.smart_gen_action_1, R.string.smart_gen_action_2, R.string.smart_gen_action_3).map { stringResource(it) }
    val actionPrompts = SMART_GEN_ACTION_PROMPTS.map { stringResource(it) }
    val fallbackPrompt = stringResource(R.string.smart_gen_prompt_fallback)
    val pickImage = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) referenceImage = uri.toString()
    }
    // Built again on each composition from the same remembered state, so every call refreshes the
    // same records.
    val refresh = refreshHistoryTask(records, activePollJobs, scroll, context, loadingHistory, scope)

    // Keyed on Unit, so the disposer is registered once while the screen is in composition and
    // runs when it leaves.
    DisposableEffect(Unit) { ActivePollJobsDisposer(activePollJobs) }
    // Results are handled on the main thread whatever the scope's dispatcher, since they toast.
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) { refresh(this) } }

    // The submitting flag is set before the coroutine starts, so a second tap in the same frame
    // returns at once instead of sending a duplicate request.
    fun submit() {
        if (submitting) return
        submitting = true
        scope.launch(Dispatchers.Main) {
            // At most one reference image: an empty list when none was picked.
            val images = listOfNotNull(referenceImage?.let(Uri::parse))
            // A blank input sends the fallback prompt; moderation checks the text as typed.
            val promptText = prompt.trim().ifEmpty { fallbackPrompt }
            val result = submitImageGeneration(context, images, ratio, resolution, promptText, count, prompt)
            // Cleared before the result is handled, so the button is enabled again after both
            // success and failure.
            submitting = false
            when (result) {
                is ApiResult.Success -> {
                    val groupId = result.value.groupId
                    // The record id is the server's uuid, or the groupId when there is none. Slot
                    // ids are groupId plus index: for count 3 and group "g" they are g-0, g-1 and
                    // g-2.
                    val record = SmartImageGenRecord(
                        id = result.value.remote.uuid ?: groupId,
                        groupId = groupId,
                        taskStatus = "processing",
                        time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date()),
                        prompt = promptText,
                        images = images,
                        resolution = resolution,
                        ratio = ratio,
                        count = count,
                        results = List(count) { GenImageSlot("$groupId-$it", GenImageSlotStatus.Generating) },
                    )
                    // A record with the same groupId is dropped first, so the group never appears
                    // twice.
                    records.value = listOf(record) + records.value.filter { it.groupId != groupId }
                    Toast.makeText(context, context.getString(R.string.common_task_submitted), Toast.LENGTH_SHORT).show()
                    // Started after the record is in the list, because polling updates records by
                    // matching groupId.
                    startSlotPolling(groupId, activePollJobs, records, scope)
                }
                is ApiResult.Failure -> {
                    // Insufficient points gets its own toast and opens VIP recharge. Any other
                    // failure shows the server message, or a generic one when there is none.
                    if (BusinessSubmitFlows.isInsufficientPoints(result.error)) {
                        Toast.makeText(context, context.getString(R.string.error_insufficient_points_submit), Toast.LENGTH_SHORT).show()
                        BusinessSubmitFlows.openVipRecharge(context)
                    } else {
                        val message = result.error.message ?: context.getString(R.string.common_submit_failed)
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }

    // The main tab bar (60 dp over the navigation bar) is drawn over the graph: the submit bar sits above it.
    Column(modifier = Modifier.fillMaxSize().pageBackground().navigationBarsPadding().padding(bottom = 60.dp)) {
        Text(
            stringResource(R.string.home_feature_smart_gen_title),
            modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(vertical = 12.dp),
            color = Color(0xFF111827),
            fontSize = 17.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
        )
        // weight(1f) gives the scrolling content the height left over, so the submit bar below
        // stays pinned at the bottom. Picking a quick action replaces the typed prompt. Dismissing
        // clears only the selected action and keeps the prompt. Preview and save use only slots
        // that have a URL, and a record with none opens no gallery.
        SmartImageGenContent(
            modifier = Modifier.weight(1f).verticalScroll(scroll).padding(horizontal = 20.dp, vertical = 8.dp),
            typedPrompt = prompt,
            onPromptEdit = { prompt = it },
            options = actions,
            onDismiss = { action = "" },
            onSelect = { picked ->
                action = picked
                actionPrompts.getOrNull(actions.indexOf(picked))?.let { prompt = it }
            },
            selected = action,
            hint = stringResource(R.string.smart_gen_input_hint),
            count = count,
            emptyText = stringResource(R.string.common_no_data),
            onPromptChange = { prompt = it },
            onRatioChange = { ratio = it },
            onResolutionChange = { resolution = it },
            onCountChange = { count = it },
            ratios = SMART_GEN_RATIOS,
            resolutions = SMART_GEN_RESOLUTIONS,
            counts = SMART_GEN_COUNTS,
            loading = loadingHistory.value,
            onSaveRecord = { record -> saveImages(record.results.mapNotNull { it.imageUrl }, false) },
            onRefresh = { scope.launch(Dispatchers.Main, block = refresh) },
            enabled = !submitting,
            spacing = 16.dp,
            onPreviewRecord = { record -> previewUrls = record.results.mapNotNull { it.imageUrl }.takeIf { it.isNotEmpty() } },
            ratio = ratio,
            resolution = resolution,
            records = records.value,
        )
        Surface(modifier = Modifier.fillMaxWidth(), color = Color.White, shadowElevation = 8.dp) {
            Row(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier
                        .size(52.dp)
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFFF3F4F6))
                        .clickable(enabled = !submitting) { pickImage.launch("image/*") },
                    contentAlignment = Alignment.Center,
                ) {
                    // Copied to a local val so the delegated state can be smart-cast to non-null.
                    val picked = referenceImage
                    if (picked == null) {
                        Image(painterResource(R.mipmap.ic_tjtp), null, Modifier.size(28.dp))
                    } else {
                        NetworkImage(Uri.parse(picked), null, Modifier.fillMaxSize())
                        Icon(
                            Icons.Filled.Close,
                            contentDescription = null,
                            tint = Color.White,
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(18.dp)
                                .background(Color(0x99000000), RoundedCornerShape(50))
                                .clickable { referenceImage = null },
                        )
                    }
                }
                Button(
                    onClick = { submit() },
                    enabled = !submitting,
                    modifier = Modifier.weight(1f).height(52.dp),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E)),
                ) {
                    Text(stringResource(if (submitting) R.string.common_submitting else R.string.common_start_create), fontSize = 16.sp)
                }
            }
        }
    }

    // The gallery stays shown while previewUrls is non-null; dismissing sets it back to null.
    previewUrls?.let { urls ->
        FullscreenImageGalleryDialog(
            uris = urls,
            initialIndex = 0,
            onDismiss = { previewUrls = null },
        )
    }
}

/**
 * Polls image_generation/detail for one group until no slot is generating or the attempts run
 * out; one job per group, kept in activePollJobs so leaving the screen cancels it.
 */
internal fun startSlotPolling(
    groupId: String,
    activePollJobs: MutableMap<String, Job>,
    records: MutableState<List<SmartImageGenRecord>>,
    scope: CoroutineScope,
) {
    // Returns when the group already has a running job. A finished job has removed its own entry,
    // so the group can be polled again.
    if (activePollJobs[groupId]?.isActive == true) return
    activePollJobs[groupId] = scope.launch(Dispatchers.Main) {
        try {
            // Stops after the maximum number of attempts even if slots are still generating; their
            // slots then stay Generating.
            repeat(BusinessSubmitFlows.AI_TASK_POLL_MAX_ATTEMPTS) {
                // The wait runs off the main thread too: only the slots' update comes back to it.
                val result = withContext(Dispatchers.IO) {
                    delay(SMART_GEN_POLL_MS)
                    pollDetail(groupId)
                }
                // A failed request changes nothing and counts as one attempt; the next attempt
                // tries again.
                if (result is ApiResult.Success) {
                    // Replaces only the matching record and assigns a new list, which is what
                    // recomposes the screen.
                    records.value = records.value.map { if (it.groupId == groupId) it.withDetail(result.value.items) else it }
                    // Stops when the record is no longer in the list, for example after a refresh
                    // replaced it.
                    val record = records.value.firstOrNull { it.groupId == groupId } ?: return@launch
                    if (record.results.none { it.status == GenImageSlotStatus.Generating }) return@launch
                }
            }
        } finally {
            // Runs on normal end, on running out of attempts and on cancellation alike, so the map
            // holds no entry for a finished job.
            activePollJobs.remove(groupId)
        }
    }
}

private fun slotOf(id: String, status: String?, url: String?): GenImageSlot = when (normalizedWorkStatusToRecordUi(status.orEmpty())) {
    RecordJobUiStatus.COMPLETED ->
        if (url.isNullOrBlank()) GenImageSlot(id, GenImageSlotStatus.Failed) else GenImageSlot(id, GenImageSlotStatus.Finished, url)
    RecordJobUiStatus.FAILED -> GenImageSlot(id, GenImageSlotStatus.Failed)
    RecordJobUiStatus.PROCESSING -> GenImageSlot(id, GenImageSlotStatus.Generating)
}

/** One slot per detail item, in order; slots the detail does not cover yet stay as they were. */
private fun SmartImageGenRecord.withDetail(items: List<ImageGenerationDetailItemBean>): SmartImageGenRecord {
    // The slot count is the larger of count and items. With count 4 and 2 items, slots 0–1 come
    // from the items and slots 2–3 keep their old results, or become new Generating slots. With 5
    // items and count 4 there are 5 slots.
    val slots = List(maxOf(count, items.size)) { i ->
        items.getOrNull(i)?.let { slotOf(it.uuid ?: "$id-$i", it.status, it.resultImageUrl) }
            ?: results.getOrNull(i)
            ?: GenImageSlot("$id-$i", GenImageSlotStatus.Generating)
    }
    // Generating takes priority. Otherwise a record is "failed" only when every slot failed. For
    // example, [Finished, Failed] gives "done". An empty slot list also gives "failed", since
    // all() is true on an empty list.
    val status = when {
        slots.any { it.status == GenImageSlotStatus.Generating } -> "processing"
        slots.all { it.status == GenImageSlotStatus.Failed } -> "failed"
        else -> "done"
    }
    return copy(results = slots, taskStatus = status)
}

internal fun ImageGenerationListItemBean.toSmartImageGenRecord(): SmartImageGenRecord {
    val items = resultItems()
    // The slot id prefix: groupId, else the numeric id as text, else an empty string.
    val key = groupId ?: id?.toString().orEmpty()
    // A missing quantity falls back to the number of result items.
    val quantity = quantity ?: items.size
    // Slots beyond the result items use the record's own status with no URL. A completed record
    // therefore shows them as Failed, and a processing one shows them as Generating.
    return SmartImageGenRecord(
        id = id?.toString() ?: key,
        groupId = groupId,
        taskStatus = status,
        time = time.orEmpty(),
        prompt = prompt.orEmpty(),
        images = listOfNotNull(userImageUrl?.takeIf { it.isNotBlank() }?.let(Uri::parse)),
        resolution = resolution.orEmpty(),
        ratio = ratio.orEmpty(),
        count = quantity,
        results = List(maxOf(quantity, items.size)) { i ->
            items.getOrNull(i)?.let { slotOf(it.uuid ?: "$key-$i", it.status, it.url) } ?: slotOf("$key-$i", status, null)
        },
    )
}
