/*
 * Provides the building blocks of the instruction editor: one card per instruction, the
 * custom-prompt block, a dashed add button and a radio option. None of them keep state; each draws
 * the values it is given and reports edits and taps through callbacks. The caller therefore owns
 * the instruction list, the prompts and the picked image URIs. Which fields an instruction card
 * shows depends on its kind, and the instruction cards and the custom block share EditorField and
 * EditorImage so their inputs look alike.
 */
package com.eldavo.cn

import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AddPhotoAlternate
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage

/**
 * Muted colour shared by field labels, the image-slot hint and the close icons.
 */
private val EditorGray = Color(0xFF6B7280)

/** One instruction: its kind, its text fields, and for Replace and Add an optional image. */
@Composable
internal fun ReplicaInstructionEditorCard(
    inst: ReplicaInstruction,
    onPromptChanged: (String) -> Unit,
    onReplaceTextChanged: (String) -> Unit,
    onRemove: () -> Unit,
    onPickImage: () -> Unit,
    onClearImage: () -> Unit,
) {
    // White card with a thin light border and no separate shadow setting, so it reads as an
    // outlined box.
    Surface(
        shape = RoundedCornerShape(14.dp),
        color = Color.White,
        border = BorderStroke(1.dp, Color(0xFFE5E7EB)),
    ) {
        Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Used as an expression, so this when must cover every InstructionKind. Adding a
                // kind forces a label choice here and in the body below.
                val kindText = when (inst.kind) {
                    InstructionKind.Replace -> stringResource(R.string.replica_replace)
                    InstructionKind.Add -> stringResource(R.string.replica_new)
                    InstructionKind.Remove -> stringResource(R.string.replica_remove)
                }
                ReplicaInstructionButtonText(kindText)
                Spacer(Modifier.weight(1f))
                // The close button only calls onRemove; removing the instruction from the list is
                // the caller's job.
                IconButton(onClick = onRemove, modifier = Modifier.size(24.dp)) {
                    Icon(Icons.Filled.Close, stringResource(R.string.common_close), tint = EditorGray, modifier = Modifier.size(16.dp))
                }
            }
            // Replace shows two labelled fields and an image slot. Add shows one field with no
            // label and an image slot. Remove shows one labelled field and no image.
            when (inst.kind) {
                InstructionKind.Replace -> {
                    EditorField(stringResource(R.string.replica_replace_content), inst.prompt, stringResource(R.string.replica_replace_content_placeholder), onPromptChanged)
                    EditorField(stringResource(R.string.replica_replace_to), inst.replaceText, stringResource(R.string.replica_replace_target_placeholder), onReplaceTextChanged)
                    // The image slot stores its URI on the instruction, so picking or clearing an
                    // image goes through the callbacks rather than changing inst here.
                    EditorImage(inst.imageUri, stringResource(R.string.replica_image), onPickImage, onClearImage)
                }
                InstructionKind.Add -> {
                    // A null label makes EditorField leave out the caption, so Add shows only the
                    // placeholder.
                    EditorField(null, inst.prompt, stringResource(R.string.replica_new_content_placeholder), onPromptChanged)
                    EditorImage(inst.imageUri, stringResource(R.string.replica_new_image_placeholder), onPickImage, onClearImage)
                }
                // Remove has no image slot, so onPickImage and onClearImage are never used for
                // this kind.
                InstructionKind.Remove ->
                    EditorField(stringResource(R.string.replica_remove_content), inst.prompt, stringResource(R.string.replica_remove_content_placeholder), onPromptChanged)
            }
        }
    }
}

/**
 * A single-field input: an optional caption above an outlined text field. The field shows whatever
 * value it is given and sends each edit to onChange.
 */
@Composable
private fun EditorField(label: String?, value: String, placeholder: String, onChange: (String) -> Unit) {
    if (label != null) Text(label, fontSize = 12.sp, color = EditorGray)
    // Fully controlled: typing does not change the text until the caller passes the new value back
    // in.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(placeholder, fontSize = 13.sp) },
        textStyle = androidx.compose.ui.text.TextStyle(fontSize = 13.sp),
        shape = RoundedCornerShape(10.dp),
    )
}

/** A small image slot: an add tile until an image is picked, then its thumbnail with a clear button. */
@Composable
private fun EditorImage(uri: Uri?, label: String, onPick: () -> Unit, onClear: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // The tile stays clickable after an image is picked, so tapping the thumbnail picks a new
        // one.
        Box(
            modifier = Modifier
                .size(56.dp)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFF3F4F6))
                .clickable(onClick = onPick),
            contentAlignment = Alignment.Center,
        ) {
            // With no image, an add icon is shown, carrying the label as its description;
            // otherwise the picked image is loaded from the URI and cropped to fill the 56dp
            // square.
            if (uri == null) {
                Icon(Icons.Filled.AddPhotoAlternate, label, tint = EditorGray)
            } else {
                AsyncImage(model = uri, contentDescription = label, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            }
        }
        // Beside the tile, the hint text appears before an image is picked, and a clear button
        // replaces it afterwards.
        if (uri == null) {
            Text(label, fontSize = 12.sp, color = EditorGray)
        } else {
            IconButton(onClick = onClear, modifier = Modifier.size(24.dp)) {
                Icon(Icons.Filled.Close, stringResource(R.string.common_close), tint = EditorGray, modifier = Modifier.size(16.dp))
            }
        }
    }
}

/** A dashed outline button with an icon and a label in [color]. */
@Composable
internal fun ReplicaDashedAddButton(
    text: String,
    leadingIcon: ImageVector,
    color: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so any size or padding it sets sits outside the
    // dashed outline.
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .drawBehind {
                // The dashed border is drawn behind the content with a 1dp stroke. The 10-pixel
                // dash and 10-pixel gap are in raw pixels, and the corner radius matches the 12dp
                // clip.
                drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(12.dp.toPx()),
                    style = Stroke(width = 1.dp.toPx(), pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f))),
                )
            }
            .clickable(onClick = onClick)
            .padding(vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Icon and label share the caller's colour, and the icon has no content description
        // because the text names the action.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Icon(leadingIcon, contentDescription = null, tint = color, modifier = Modifier.size(16.dp))
            Text(text, color = color, fontSize = 13.sp, fontWeight = FontWeight.Bold)
        }
    }
}

/** The custom mode: one free prompt and an optional reference image. */
@Composable
internal fun ReplicaCustomPromptBlock(
    uri: Uri?,
    prompt: String,
    onPromptChanged: (String) -> Unit,
    onPickCustomImage: () -> Unit,
    onClearCustomImage: () -> Unit,
) {
    // Prompt field and image slot, stacked with 8dp between them.
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // A fixed 120dp height gives room for a longer free prompt; the field is fully controlled
        // by the prompt value.
        OutlinedTextField(
            value = prompt,
            onValueChange = onPromptChanged,
            modifier = Modifier.fillMaxWidth().height(120.dp),
            placeholder = { Text(stringResource(R.string.replica_custom_prompt_placeholder), fontSize = 13.sp) },
            textStyle = androidx.compose.ui.text.TextStyle(fontSize = 13.sp),
            shape = RoundedCornerShape(10.dp),
        )
        // Shares EditorImage with the instruction cards, so the custom image is picked and cleared
        // the same way.
        EditorImage(uri, stringResource(R.string.replica_image), onPickCustomImage, onClearCustomImage)
    }
}

/**
 * One radio choice with its text. Tapping either the row or the button calls the same onClick.
 */
@Composable
internal fun ReplicaRadioOption(selected: Boolean, text: String, onClick: () -> Unit) {
    Row(
        modifier = Modifier.clickable(onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both this button and the surrounding row call onClick, so either tap target selects the
        // option.
        RadioButton(
            selected = selected,
            onClick = onClick,
            colors = RadioButtonDefaults.colors(selectedColor = Color(0xFF6366F1)),
        )
        // The text turns dark when the option is selected and stays gray otherwise.
        Text(text, fontSize = 14.sp, color = if (selected) Color(0xFF111827) else EditorGray)
    }
}
