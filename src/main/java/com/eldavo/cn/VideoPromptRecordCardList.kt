/*
 * Draws each video prompt record as a rounded white card and gives every card the same callbacks,
 * coroutine scope, texts and mutable UI state. The class only holds these values, and calling
 * invoke inside a column emits the cards in list order.
 */
package com.eldavo.cn

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * All cards share copiedId, deleteId, refreshingIds and expandedIds, so a change made from one
 * card is seen by every other card that reads the same state.
 */
internal class VideoPromptRecordCardList(
    private val records: SnapshotStateList<VideoPromptRecord>,
    private val onPreviewVideo: (String) -> Unit,
    private val context: Context,
    private val scope: kotlinx.coroutines.CoroutineScope,
    private val refreshFailedText: String,
    private val copiedId: MutableState<String?>,
    private val refreshingIds: MutableState<Set<String>>,
    private val refreshProgressText: String,
    private val deleteId: MutableState<String?>,
    private val expandedIds: MutableState<Set<String>>,
    ) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
    // Reading the snapshot list during composition subscribes to it, so a later insert or removal
    // recomposes the cards.
    records.forEach { record ->
        Card(
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = Color.White),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            content = {
            VideoPromptRecordCardContent(
                record = record,
                onPreviewVideo = onPreviewVideo,
                context = context,
                queryScope = scope,
                refreshFailedText = refreshFailedText,
                copiedId = copiedId,
                refreshingIds = refreshingIds,
                refreshProgressText = refreshProgressText,
                deleteId = deleteId,
                expandedIds = expandedIds
            )
        })
    }
    }
}
