/*
 * Renders the prompt editor in one of two modes picked by the caller's mode state. In manual mode
 * the text field reads and writes prompt directly. In the other mode it edits systemPromptFromApi,
 * the same holder passed to scheduleFetchCommercePrompt when the user taps the regenerate chip.
 * Every piece of state comes in as a caller-owned holder, so this code only reads and writes those
 * holders and recomposes when they change. Whether an image URI is present, whether a fetch is
 * running and whether the poll limit was hit together decide the placeholder, the spinner overlay
 * and whether the field accepts input.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * Colour of the typed prompt text in both the manual and the system field.
 */
private val TextGray800 = Color(0xFF1F2937)
/**
 * Colour of the regenerate label while canRegenerateSystemPrompt is false.
 */
private val TextGray400 = Color(0xFF9CA3AF)

/**
 * The only state this composable keeps itself is the chip's remembered interaction source.
 * Everything else is hoisted, so the caller must keep these holders stable across recompositions.
 */
@Composable
internal fun PromptInputContent(
    mode: MutableState<PromptMode>,
    prompt: MutableState<String>,
    placeholderPromptManual: String,
    canRegenerateSystemPrompt: Boolean,
    promptScope: CoroutineScope,
    context: Context,
    generatedMsg: String,
    insufficientMsg: String,
    submitFailedMsg: String,
    systemPromptFromApi: MutableState<String>,
    fetchingPrompt: MutableState<Boolean>,
    commerceFrameUri: MutableState<Uri?>,
    uploadImageFirstText: String,
    promptRetryText: String,
    promptPollLimitReached: MutableState<Boolean>,
    generatingPrompt: String,
    durationSec: MutableIntState,
    fetchPromptJob: MutableState<Job?>,
    snackbarHostState: SnackbarHostState,
    publicImageUrl: MutableState<String?>,
    resolution: MutableState<String>,
    regenerateLabel: String,
) {
    // The padding wraps both branches, so switching modes does not shift the layout.
    Box(modifier = Modifier.padding(16.dp)) {
        // Any PromptMode value other than MANUAL falls through to the system branch below.
        if (mode.value == PromptMode.MANUAL) {
            // Manual mode: the user edits the prompt directly
            OutlinedTextField(
                value = prompt.value,
                onValueChange = { prompt.value = it },
                modifier = Modifier.fillMaxSize(),
                textStyle = MaterialTheme.typography.bodySmall.copy(
                    color = TextGray800,
                    fontSize = 12.sp,
                    lineHeight = 18.sp
                ),
                placeholder = {
                    Text(placeholderPromptManual)
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedContainerColor = Color.Transparent,
                    unfocusedContainerColor = Color.Transparent,
                    focusedBorderColor = Color.Transparent,
                    unfocusedBorderColor = Color.Transparent
                )
            )
        } else {
            // System mode: the prompt comes from the API and can be regenerated
            Box(modifier = Modifier.fillMaxSize()) {
                // The bottom padding of 38.dp reserves room for the regenerate chip aligned to
                // BottomStart. The field is disabled while a fetch runs or while no image is
                // selected, so the user cannot type into systemPromptFromApi while that state is
                // handed to the fetch.
                OutlinedTextField(
                    value = systemPromptFromApi.value,
                    onValueChange = { systemPromptFromApi.value = it },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(bottom = 38.dp),
                    enabled = !fetchingPrompt.value && commerceFrameUri.value != null,
                    textStyle = MaterialTheme.typography.bodySmall.copy(
                        color = TextGray800,
                        fontSize = 12.sp,
                        lineHeight = 18.sp
                    ),
                    placeholder = {
                        Text(
                            when {
                                // Order matters here, because a missing image wins over the poll
                                // limit. For example, with a null URI and promptPollLimitReached
                                // set to true, the upload hint is shown. A placeholder only
                                // appears while the field's text is empty.
                                commerceFrameUri.value == null -> uploadImageFirstText
                                promptPollLimitReached.value -> promptRetryText
                                else -> placeholderPromptManual
                            }
                        )
                    },
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = Color.Transparent,
                        unfocusedContainerColor = Color.Transparent,
                        disabledContainerColor = Color.Transparent,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent,
                        disabledBorderColor = Color.Transparent
                    )
                )
                // The spinner row is drawn over the top-left of the already disabled field for as
                // long as fetchingPrompt is true.
                if (fetchingPrompt.value) {
                    Row(
                        modifier = Modifier.align(Alignment.TopStart),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(14.dp),
                            color = Color(0xFFC7CDD8),
                            strokeWidth = 1.5.dp
                        )
                        Text(
                            text = generatingPrompt,
                            color = Color(0xFF9CA3AF),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Medium,
                            lineHeight = 18.sp
                        )
                    }
                }
                // A 999.dp corner radius is larger than half the chip's height, so the corners
                // clamp to a fully rounded pill.
                val shape = RoundedCornerShape(999.dp)
                // Both the label colour and the chip background depend on the same flag, so the
                // chip looks inactive exactly when clicks are disabled.
                val labelColor = if (canRegenerateSystemPrompt) VioletSystem else TextGray400
                // indication = null removes the press ripple. With enabled bound to
                // canRegenerateSystemPrompt, a disabled chip ignores taps entirely, and remember
                // keeps one interaction source across recompositions.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomStart)
                        .clip(shape)
                        .background(
                            if (canRegenerateSystemPrompt) Color(0xFFEEF2FF) else Color(0xFFF3F4F6),
                            shape
                        )
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null,
                            enabled = canRegenerateSystemPrompt
                        ) {
                            // The state is copied into a local because a MutableState property
                            // cannot be smart-cast. The same non-null URI that was checked is the
                            // one passed on.
                            val uri = commerceFrameUri.value
                            if (uri != null) {
                                // Even when regeneration is allowed, a tap with no image does
                                // nothing. durationSec is read as a plain Int at the moment of the
                                // tap, so later changes to it do not affect this request.
                                scheduleFetchCommercePrompt(
                                    promptScope,
                                    fetchPromptJob,
                                    snackbarHostState,
                                    generatedMsg,
                                    context,
                                    insufficientMsg,
                                    submitFailedMsg,
                                    fetchingPrompt,
                                    systemPromptFromApi,
                                    publicImageUrl,
                                    promptPollLimitReached,
                                    resolution,
                                    uri,
                                    durationSec.intValue
                                )
                            }
                        }
                        .padding(horizontal = 12.dp, vertical = 5.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The label text stays the same whether the chip is enabled or not; only its
                    // colour changes.
                    Text(
                        text = regenerateLabel,
                        color = labelColor,
                        fontSize = 11.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
