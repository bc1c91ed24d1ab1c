/*
 * Draws the body of one video prompt record card. The header row has a first-frame tile that opens
 * the preview, the date, a colored status, a refresh button for processing records and a delete
 * button. Below it, a completed record shows its prompt with copy and expand controls, a failed
 * one its error and a processing one a parsing note. Per-record UI state lives in MutableState
 * holders shared by every card of the list, so this code only adds or compares record.id in them.
 * The refresh itself runs refreshVideoPrompt in the caller's queryScope.
 */
package com.eldavo.cn

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.VideoFirstFrameThumbnail
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One video prompt record: the video's first frame (tap to preview), date and status, a refresh of
 * a processing record, delete, and for a finished one the prompt with copy and expand.
 */
@Composable
internal fun VideoPromptRecordCardContent(
    record: VideoPromptRecord,
    onPreviewVideo: (String) -> Unit,
    context: Context,
    queryScope: CoroutineScope,
    refreshFailedText: String,
    copiedId: MutableState<String?>,
    refreshingIds: MutableState<Set<String>>,
    refreshProgressText: String,
    deleteId: MutableState<String?>,
    expandedIds: MutableState<Set<String>>,
) {
    // Prefers the video url and falls back to the thumbnail url when it is null or blank; if both
    // are blank the tile is not clickable and shows only the play icon.
    val videoUrl = record.videoUrl?.takeIf { it.isNotBlank() } ?: record.thumbnailUrl
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier
                    .size(64.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(Color(0xFF111827))
                    .clickable(enabled = videoUrl.isNotBlank()) { onPreviewVideo(videoUrl) },
                contentAlignment = Alignment.Center,
            ) {
                // The thumbnail is drawn first so the play icon composed after it sits on top,
                // centered.
                if (videoUrl.isNotBlank()) VideoFirstFrameThumbnail(videoUrl = videoUrl, modifier = Modifier.fillMaxSize())
                Icon(Icons.Filled.PlayArrow, contentDescription = null, tint = Color.White, modifier = Modifier.size(20.dp))
            }
            Spacer(Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(record.date, color = Color(0xFF9CA3AF), fontSize = 11.sp)
                // Used as an expression, this when must cover every status, and each one maps to a
                // string resource and a color that the next Text applies together.
                val (statusText, statusColor) = when (record.status) {
                    VideoPromptRecordStatus.Processing -> R.string.status_processing to Color(0xFF6366F1)
                    VideoPromptRecordStatus.Completed -> R.string.status_completed to Color(0xFF22C55E)
                    VideoPromptRecordStatus.Failed -> R.string.status_failed to Color(0xFFEF4444)
                }
                Text(stringResource(statusText), color = statusColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            }
            if (record.status == VideoPromptRecordStatus.Processing) {
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clickable(enabled = record.id !in refreshingIds.value) {
                            val uuid = record.videoPromptUuid?.takeIf { it.isNotBlank() }
                            // A record with a null or blank videoPromptUuid cannot be queried, so
                            // it only shows the refresh-failed toast and makes no call.
                            if (uuid == null) {
                                Toast.makeText(context, refreshFailedText, Toast.LENGTH_SHORT).show()
                            } else {
                                // Launched in the caller's queryScope on the main dispatcher;
                                // refreshVideoPrompt gets the same refreshingIds holder that this
                                // button and the indicator read.
                                queryScope.launch(Dispatchers.Main) { refreshVideoPrompt(record, uuid, context, refreshFailedText, refreshingIds) }
                            }
                        },
                    contentAlignment = Alignment.Center,
                ) {
                    VideoPromptRefreshIndicator(record, refreshProgressText, refreshingIds)
                }
            }
            // Delete only stores this record's id in the shared deleteId holder; nothing is
            // removed here.
            Box(
                modifier = Modifier.size(32.dp).clickable { deleteId.value = record.id },
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Filled.Delete,
                    contentDescription = stringResource(R.string.video_prompt_delete_title),
                    tint = Color(0xFF9CA3AF),
                    modifier = Modifier.size(16.dp),
                )
            }
        }
        when (record.status) {
            VideoPromptRecordStatus.Completed -> {
                // A null prompt shows as empty text, and the copy button below is then disabled.
                val prompt = record.prompt.orEmpty()
                val expanded = record.id in expandedIds.value
                // A collapsed prompt shows at most three lines; an expanded one has no line limit.
                Text(
                    prompt,
                    color = Color(0xFF374151),
                    fontSize = 13.sp,
                    lineHeight = 20.sp,
                    maxLines = if (expanded) Int.MAX_VALUE else 3,
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Box(
                        modifier = Modifier.size(28.dp).clickable(enabled = prompt.isNotBlank()) {
                            // Puts the prompt on the system clipboard with the label "prompt" and
                            // marks this card in copiedId; since copiedId holds one id, copying
                            // from another card moves the mark there.
                            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                            clipboard.setPrimaryClip(ClipData.newPlainText("prompt", prompt))
                            copiedId.value = record.id
                        },
                        contentAlignment = Alignment.Center,
                    ) {
                        VideoPromptCopyIcon(record, copiedId)
                    }
                    Row(
                        modifier = Modifier.clickable {
                            // Builds a new set on every tap, for example {a, b} becomes {b} when
                            // card a is collapsed, so the state holder sees a new value and every
                            // card re-reads it.
                            expandedIds.value = if (expanded) expandedIds.value - record.id else expandedIds.value + record.id
                        },
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        VideoPromptExpandLabel(record, expandedIds)
                    }
                }
            }
            // The failure label and errMsg are joined by a separator; a null errMsg leaves only
            // the label and separator.
            VideoPromptRecordStatus.Failed -> Text(
                "${stringResource(R.string.common_failure_reason)}：${record.errMsg.orEmpty()}",
                color = Color(0xFFEF4444),
                fontSize = 12.sp,
            )
            // Processing records have no result yet, so only a parsing note is shown under the
            // header.
            VideoPromptRecordStatus.Processing -> Text(
                stringResource(R.string.video_prompt_parsing),
                color = Color(0xFF9CA3AF),
                fontSize = 12.sp,
            )
        }
    }
}
