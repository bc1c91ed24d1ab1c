/*
 * Builds the content lambda for a generate button's label, reading submitting each time it runs so
 * the bold 14sp text shows submittingText while a submit is in progress.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
internal fun EcommerceTiledGenerateButtonLabel(
    submittingText: String,
    generateButtonText: String,
    submitting: MutableState<Boolean>
): @Composable RowScope.() -> Unit {
    return {
        Text(
            if (submitting.value) submittingText else generateButtonText,
            fontWeight = FontWeight.Bold,
            fontSize = 14.sp
        )
    }
}
