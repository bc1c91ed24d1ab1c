/*
 * Wraps the replica instruction editor in a full-width card that fills one lazy list item. The
 * class receives its state holders, coroutine scope, snackbar host and display strings from its
 * creator and passes each one unchanged to ReplicaInstructionEditorContent. Because the same
 * MutableState and MutableIntState objects reach that content, any edits it makes are written
 * straight into the caller's state, with no copy kept here.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * The constructor only stores references and never resets them. The instructions, nextId,
 * pending-image and custom-prompt holders therefore stay shared with whoever built this item. A
 * new instance built from the same holders picks up the current values rather than starting empty.
 */
internal class ReplicaInstructionEditorItem(
    private val pickImage: ManagedActivityResultLauncher<String, Uri?>,
    private val mode: MutableState<InstructionMode>,
    private val instructions: MutableState<List<ReplicaInstruction>>,
    private val pendingImageForInstructionId: MutableState<Int?>,
    private val pendingImageForCustom: MutableState<Boolean>,
    private val addReplaceText: String,
    private val scope: CoroutineScope,
    private val maxInstructionLimitText: String,
    private val addNewText: String,
    private val addRemoveText: String,
    private val snackbarHostState: SnackbarHostState,
    private val nextId: MutableIntState,
    private val selectedCustomImageUri: MutableState<Uri?>,
    private val customPrompt: MutableState<String>,
) {
    // Card holding the instruction editor, shown as one lazy list item.
    @Composable
    fun invoke(itemScope: LazyItemScope) {
        // The card spans the full list width, has 20dp rounded corners and a 1dp border, and no
        // shadow elevation. The editor content is placed inside it as its only child.
        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(20.dp),
            color = Color(0xFFFAFAFA),
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, Color(0xFFF3F4F6)),
            content = {
                ReplicaInstructionEditorContent(
                    pickImage = this.pickImage,
                    mode = this.mode,
                    instructions = this.instructions,
                    pendingImageForInstructionId = this.pendingImageForInstructionId,
                    pendingImageForCustom = this.pendingImageForCustom,
                    addReplaceText = this.addReplaceText,
                    scope = this.scope,
                    maxInstructionLimitText = this.maxInstructionLimitText,
                    addNewText = this.addNewText,
                    addRemoveText = this.addRemoveText,
                    snackbarHostState = this.snackbarHostState,
                    nextId = this.nextId,
                    selectedCustomImageUri = this.selectedCustomImageUri,
                    customPrompt = this.customPrompt,
                )
            },
        )
    }
}
