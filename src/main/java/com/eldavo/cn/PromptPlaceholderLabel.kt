/*
 * Draws the hint shown inside the prompt field while it is empty, at the typed text's 12sp size
 * but in a lighter gray.
 */
package com.eldavo.cn

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

private val TextGray300 = Color(0xFFD1D5DB)

/** Prompt placeholder `Text`. */
@Composable
internal fun PromptPlaceholderLabel(
    promptPlaceholderText: String,
) {
    Text(
        text = promptPlaceholderText,
        color = TextGray300,
        fontSize = 12.sp,
    )
}
