/*
 * Renders the editing area of a replica screen as a callable Compose body that switches on the
 * current InstructionMode. In Replica mode it draws one editor card per instruction and a row of
 * three buttons that append instructions of different kinds. Otherwise it draws a single custom
 * prompt block with an optional image. Every callback writes back into the MutableState holders
 * passed to the constructor, so the caller owns all the state. Both image pickers share one
 * launcher, and the two pending fields record which target the next pick is for.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.outlined.AutoFixHigh
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Holds only references to state holders and fixed strings, so the same instance can be invoked on
 * each recomposition and still read current values.
 */
internal class ReplicaScreenBody(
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

    /**
     * Called as body() from a composable; reading the mode and list states here makes Compose
     * recompose this body when they change.
     */
    @Suppress("ktlint:standard:multiline-expression-wrapping")
    @Composable
    operator fun invoke() {
        Column(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Any mode other than Replica falls through to the custom prompt branch below.
            if (modeOf(mode) == InstructionMode.Replica) {
                // An empty list draws no cards, leaving only the add buttons.
                instructionsOf(instructions).forEach { inst ->
                    val onPickImage =
                        remember(inst, pickImage) {
                            {
                                // Builds a click handler that marks this instruction's id as the
                                // pending image target before opening the picker.
                                launchInstructionImagePicker(
                                    instruction = inst,
                                    launcher = pickImage,
                                    pendingImageForInstructionId = pendingImageForInstructionId,
                                    pendingImageForCustom = pendingImageForCustom,
                                )
                            }
                        }
                    // The lambda reads the list when it is called, not when it is created, so an
                    // edit applies to the latest list. Only the entry with a matching id is
                    // copied; for ids [1, 2], typing "x" on card 2 gives [1, 2 with prompt "x"].
                    val onPromptChanged =
                        remember(inst) {
                            { v: String ->
                                setInstructions(
                                    instructions,
                                    instructionsOf(instructions).map {
                                        // Matching by id, not by position, keeps the edit on the
                                        // right entry even if the list order has changed.
                                        if (it.id == inst.id) it.copy(prompt = v) else it
                                    },
                                )
                            }
                        }
                    val onReplaceTextChanged =
                        remember(inst) {
                            { v: String ->
                                setInstructions(
                                    instructions,
                                    instructionsOf(instructions).map {
                                        if (it.id == inst.id) it.copy(replaceText = v) else it
                                    },
                                )
                            }
                        }
                    // Remembered with inst as the key, so the lambda is rebuilt whenever this
                    // instruction's value changes.
                    val onRemove =
                        remember(inst) {
                            {
                                removeInstruction(instructions, inst.id)
                            }
                        }
                    // Setting imageUri to null removes the attached image but keeps the prompt and
                    // replace text.
                    val onClearImage =
                        remember(inst) {
                            {
                                setInstructions(
                                    instructions,
                                    instructionsOf(instructions).map {
                                        if (it.id == inst.id) it.copy(imageUri = null) else it
                                    },
                                )
                            }
                        }
                    // The card receives plain callbacks and never touches the list state directly.
                    ReplicaInstructionEditorCard(
                        inst = inst,
                        onPromptChanged = onPromptChanged,
                        onReplaceTextChanged = onReplaceTextChanged,
                        onRemove = onRemove,
                        onPickImage = onPickImage,
                        onClearImage = onClearImage,
                    )
                }
                // The three buttons differ only in label, icon, colour and the InstructionKind
                // they pass on.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Keyed on scope and the limit text only; the other captured values are
                    // constructor state holders that are read when the button is clicked.
                    val onReplace =
                        remember(scope, maxInstructionLimitText) {
                            {
                                // Gives addInstruction the id counter and the snackbar host along
                                // with the list, so the new entry's id and any message come from
                                // there.
                                addInstruction(
                                    maxInstructionLimitText = maxInstructionLimitText,
                                    instructions = instructions,
                                    scope = scope,
                                    snackbarHostState = snackbarHostState,
                                    nextId = nextId,
                                    kind = InstructionKind.Replace,
                                )
                            }
                        }
                    // Each button uses weight(1f), so the three share the row width equally.
                    ReplicaDashedAddButton(
                        text = addReplaceText,
                        leadingIcon = Icons.Filled.Refresh,
                        color = Color(0xFF6366F1),
                        onClick = onReplace,
                        modifier = Modifier.weight(1f),
                    )
                    // Same as the Replace handler except that it passes InstructionKind.Add.
                    val onAdd =
                        remember(scope, maxInstructionLimitText) {
                            {
                                addInstruction(
                                    maxInstructionLimitText = maxInstructionLimitText,
                                    instructions = instructions,
                                    scope = scope,
                                    snackbarHostState = snackbarHostState,
                                    nextId = nextId,
                                    kind = InstructionKind.Add,
                                )
                            }
                        }
                    ReplicaDashedAddButton(
                        text = addNewText,
                        leadingIcon = Icons.Filled.Add,
                        color = Color(0xFF10B981),
                        onClick = onAdd,
                        modifier = Modifier.weight(1f),
                    )
                    // This button is labelled with addRemoveText but appends a new instruction of
                    // kind Remove. It does not delete an entry; that is done by each card's
                    // onRemove.
                    val onRemoveAction =
                        remember(scope, maxInstructionLimitText) {
                            {
                                // Only the kind argument differs from the other two add calls.
                                addInstruction(
                                    maxInstructionLimitText = maxInstructionLimitText,
                                    instructions = instructions,
                                    scope = scope,
                                    snackbarHostState = snackbarHostState,
                                    nextId = nextId,
                                    kind = InstructionKind.Remove,
                                )
                            }
                        }
                    ReplicaDashedAddButton(
                        text = addRemoveText,
                        leadingIcon = Icons.Outlined.AutoFixHigh,
                        color = Color(0xFFF43F5E),
                        onClick = onRemoveAction,
                        modifier = Modifier.weight(1f),
                    )
                }
            } else {
                // Reads the image and prompt values during composition so the block redraws when
                // either changes.
                val uri = selectedCustomImageUriOf(selectedCustomImageUri)
                val prompt = customPromptOf(customPrompt)
                val onPickCustomImage =
                    remember(pickImage) {
                        {
                            launchCustomImagePicker(
                                launcher = pickImage,
                                pendingImageForCustom = pendingImageForCustom,
                                pendingImageForInstructionId = pendingImageForInstructionId,
                            )
                        }
                    }
                // Rejects a change longer than 2000 characters as a whole instead of cutting it
                // short. Pasting 2001 characters leaves the previous prompt unchanged, while
                // exactly 2000 is accepted.
                val onPromptChanged =
                    remember {
                        { v: String ->
                            if (v.length <= 2000) {
                                setCustomPrompt(customPrompt, v)
                            }
                        }
                    }
                // Clearing sets the custom image to null and leaves the prompt text as it is.
                val onClearCustomImage = remember { { setSelectedCustomImageUri(selectedCustomImageUri, null) } }
                ReplicaCustomPromptBlock(
                    uri = uri,
                    prompt = prompt,
                    onPromptChanged = onPromptChanged,
                    onPickCustomImage = onPickCustomImage,
                    onClearCustomImage = onClearCustomImage,
                )
            }
        }
    }

    /**
     * Points the pending pick at one instruction and clears the custom flag, so only one target is
     * marked when the picker opens.
     */
    private fun launchInstructionImagePicker(
        instruction: ReplicaInstruction,
        launcher: ManagedActivityResultLauncher<String, Uri?>,
        pendingImageForInstructionId: MutableState<Int?>,
        pendingImageForCustom: MutableState<Boolean>,
    ) {
        // Set before launch so the id is already stored when a result comes back later.
        setPendingImageForInstructionId(pendingImageForInstructionId, instruction.id)
        // Cleared here so that a custom pick started earlier cannot compete with this instruction
        // for the same result.
        setPendingImageForCustom(pendingImageForCustom, false)
        launcher.launch("image/*")
    }

    /**
     * The mirror of launchInstructionImagePicker: it marks the custom image as the target and
     * clears any instruction id.
     */
    private fun launchCustomImagePicker(
        launcher: ManagedActivityResultLauncher<String, Uri?>,
        pendingImageForCustom: MutableState<Boolean>,
        pendingImageForInstructionId: MutableState<Int?>,
    ) {
        // Like the instruction picker, both pending fields are written before launch.
        setPendingImageForCustom(pendingImageForCustom, true)
        // A null id means no instruction is waiting for the next result.
        setPendingImageForInstructionId(pendingImageForInstructionId, null)
        launcher.launch("image/*")
    }
}
