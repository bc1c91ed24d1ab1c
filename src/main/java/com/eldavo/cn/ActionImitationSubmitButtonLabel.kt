/*
 * Shows the submit button's bold 16sp label, using the submitting text while the shared submitting
 * flag is true and the start text otherwise.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * Because submitting.value is read inside the composable, the label recomposes whenever
 * actionImitationSubmit sets or clears the flag, so it shows the submitting text only during a
 * request.
 */
private class ActionImitationSubmitButtonLabel(
    private val submittingText: String,
    private val startCreateText: String,
    private val submitting: MutableState<Boolean>,
) { @Composable operator fun invoke(rowScope: RowScope) { Text(if (submitting.value) submittingText else startCreateText, fontSize = 16.sp, fontWeight = FontWeight.Bold) } }

/** The action imitation submit button's label. */
@Composable
internal fun RowScope.SubmitButtonLabel(
    submitting: MutableState<Boolean>,
    startCreateText: String,
    submittingText: String,
) = ActionImitationSubmitButtonLabel(submittingText, startCreateText, submitting)(this)
