/*
 * Renders the submit button's bold 14sp label, choosing one of three caller-supplied texts from
 * the current submission and prompt state.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
private fun RowScope.submitButtonLabel(
    submittingText: String,
    recognizingText: String,
    startCreateText: String,
    submittingVideo: MutableState<Boolean>,
    mode: MutableState<PromptMode>,
    fetchingPrompt: MutableState<Boolean>
) {
    Text(
        text = when {
            submittingVideo.value -> submittingText
            // The recognizing text appears only in SYSTEM mode while a fetch is running.
            mode.value == PromptMode.SYSTEM && fetchingPrompt.value -> recognizingText
            else -> startCreateText
        },
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    )
}
