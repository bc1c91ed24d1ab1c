/*
 * Renders a prompt editor whose text is held in a caller-owned MutableState. The text field both
 * reads and writes prompt.value, and the counter overlaid on it reads the same state, so both
 * refresh together after each accepted edit. An edit whose result would exceed 2000 characters is
 * ignored entirely rather than truncated, so an overflowing paste leaves the previous text
 * unchanged.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Dark gray for typed text; the lighter gray below is used for the counter.
 */
private val TextGray800 = Color(0xFF1F2937)
private val TextGray300 = Color(0xFFD1D5DB)

/** Prompt 输入区内容（含 [OutlinedTextField] 与字数计数）。 */
@Composable
internal fun PromptFieldContent(
    prompt: MutableState<String>,
    promptPlaceholderText: String,
) {
    // Box lets the counter be stacked over the text field; the field's 8dp bottom padding keeps
    // its text area clear of the counter's corner.
    Box(modifier = Modifier.fillMaxSize()) {
        // All four container and border colors are transparent, so the field draws no visible fill
        // or outline of its own.
        OutlinedTextField(
            value = prompt.value,
            // Input beyond 2000 characters is rejected.
            onValueChange = { if (it.length <= 2000) prompt.value = it },
            placeholder = { PromptPlaceholderLabel(promptPlaceholderText) },
            textStyle = MaterialTheme.typography.bodySmall.copy(
                fontSize = 12.sp,
                lineHeight = 18.sp,
                fontWeight = FontWeight.Medium,
                color = TextGray800,
            ),
            modifier = Modifier.fillMaxSize().padding(bottom = 8.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedBorderColor = Color.Transparent,
                unfocusedBorderColor = Color.Transparent,
            ),
        )
        // Drawn after the field, so it sits on top; length uses the same count as the 2000 check,
        // e.g. 150 characters shows "150 / 2000".
        Text(
            text = "${prompt.value.length} / 2000",
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
            color = TextGray300,
            modifier = Modifier.align(Alignment.BottomEnd).padding(end = 16.dp, bottom = 12.dp),
            letterSpacing = 2.sp,
        )
    }
}
