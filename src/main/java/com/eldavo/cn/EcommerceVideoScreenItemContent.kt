/*
 * Draws the prompt section of an e-commerce video screen inside a lazy list: a header with a
 * two-pill toggle between manual and system prompt modes, and a fixed-height card holding the
 * prompt input. All changing values come from the caller as MutableState holders, so a tap writes
 * straight into state the caller and the input card also read. Selecting the system pill can start
 * a prompt fetch through scheduleFetchCommercePrompt. PromptInputContent gets the same fetch job,
 * flags and image holders, so both paths see one shared fetching and poll-limit state.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.SnackbarHostState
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
 * Fixed gray tones for the section title, the unselected pill labels and the card border.
 */
private val TextGray900 = Color(0xFF111827)
private val TextGray400 = Color(0xFF9CA3AF)
private val BorderGray100 = Color(0xFFF3F4F6)

/**
 * Keeps no state of its own; every mutable value lives in the injected holders, so two instances
 * built from the same holders show and change the same selection and fetch status.
 */
internal class EcommerceVideoScreenItemContent(
    private val promptModeText: String,
    private val scope: CoroutineScope,
    private val context: Context,
    private val generatedPromptText: String,
    private val pointsInsufficientText: String,
    private val submitFailedText: String,
    private val mode: MutableState<PromptMode>,
    private val manualInputText: String,
    private val frameImageUri: MutableState<Uri?>,
    private val systemPromptFromApi: MutableState<String>,
    private val fetchingPrompt: MutableState<Boolean>,
    private val promptPollLimitReached: MutableState<Boolean>,
    private val durationSec: MutableIntState,
    private val fetchPromptJob: MutableState<Job?>,
    private val snackbarHostState: SnackbarHostState,
    private val publicImageUrl: MutableState<String?>,
    private val resolution: MutableState<String>,
    private val systemGenerateText: String,
    private val prompt: MutableState<String>,
    private val manualPlaceholderText: String,
    private val canRegenerateSystemPrompt: Boolean,
    private val uploadImageFirstText: String,
    private val promptRetryText: String,
    private val systemGeneratingText: String,
    private val regenerateText: String,
) {
    // Must be called with a LazyItemScope receiver, so it can only run inside a lazy list item.
    // Reading mode.value during composition makes both pills recompose when the mode changes.
    @Composable
    fun LazyItemScope.Content() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // SpaceBetween pushes the title to the start and the toggle track to the end of the
            // full-width row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 4.dp, vertical = 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(promptModeText, color = TextGray900, fontSize = 12.sp, fontWeight = FontWeight.Bold)
                // A 999.dp corner radius is far larger than the track height, so both ends stay
                // fully round at any height. The 2.dp padding leaves a rim of track color around
                // the selected white pill.
                Row(
                    modifier = Modifier
                        .background(PillTrack, RoundedCornerShape(999.dp))
                        .padding(2.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val pillShape = RoundedCornerShape(999.dp)
                    // Clipping before clickable keeps the ripple inside the pill shape. Tapping
                    // this pill only switches the mode and never starts a fetch.
                    Box(
                        modifier = Modifier
                            .clip(pillShape)
                            .clickable { mode.value = PromptMode.MANUAL }
                            .background(if (mode.value == PromptMode.MANUAL) Color.White else Color.Transparent, pillShape)
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            manualInputText,
                            color = if (mode.value == PromptMode.MANUAL) TextGray900 else TextGray400,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                    Box(
                        modifier = Modifier
                            .clip(pillShape)
                            .clickable(
                                onClick = remember(scope, context, generatedPromptText, pointsInsufficientText, submitFailedText) {
                                    {
                                        // The mode is set before the fetch check, so the pill
                                        // shows as selected even when no fetch starts, for example
                                        // when no frame image has been picked yet.
                                        mode.value = PromptMode.SYSTEM
                                        val uri = frameImageUri.value
                                        // Fetch a system prompt only once an image exists and no prompt, fetch or poll limit is pending
                                        if (uri != null && systemPromptFromApi.value.isBlank() && !fetchingPrompt.value && !promptPollLimitReached.value) {
                                            // While fetchingPrompt is true a second tap starts
                                            // nothing, and once promptPollLimitReached is set,
                                            // taps only switch the mode. sec is the duration read
                                            // at the moment of the tap, so a later duration change
                                            // does not affect a fetch already scheduled.
                                            scheduleFetchCommercePrompt(
                                                scope = scope,
                                                fetchPromptJob = fetchPromptJob,
                                                snackbarHostState = snackbarHostState,
                                                generatedPromptText = generatedPromptText,
                                                context = context,
                                                pointsInsufficientText = pointsInsufficientText,
                                                submitFailedText = submitFailedText,
                                                fetchingPrompt = fetchingPrompt,
                                                systemPromptFromApi = systemPromptFromApi,
                                                publicImageUrl = publicImageUrl,
                                                promptPollLimitReached = promptPollLimitReached,
                                                resolution = resolution,
                                                uri = uri,
                                                sec = durationSec.intValue,
                                            )
                                        }
                                    }
                                },
                            )
                            .background(if (mode.value == PromptMode.SYSTEM) Color.White else Color.Transparent, pillShape)
                            .padding(horizontal = 16.dp, vertical = 4.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        // When selected, the label is violet on white rather than dark gray like
                        // the manual pill, so the two modes look different.
                        Text(
                            systemGenerateText,
                            color = if (mode.value == PromptMode.SYSTEM) VioletSystem else TextGray400,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold,
                        )
                    }
                }
            }
            // The card has a fixed 168.dp height, so switching modes or changing the text length
            // never changes the section's height in the list.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(168.dp),
                shape = RoundedCornerShape(16.dp),
                color = Color.White,
                tonalElevation = 0.dp,
                shadowElevation = 1.dp,
                border = androidx.compose.foundation.BorderStroke(1.dp, BorderGray100),
            ) {
                // Gets the same state holders as the toggle, so a fetch started from the toggle
                // and a regeneration started inside the card update the same fetchingPrompt,
                // systemPromptFromApi and job values. canRegenerateSystemPrompt is a plain
                // Boolean, so it stays fixed for the life of this instance.
                PromptInputContent(
                    mode = mode,
                    prompt = prompt,
                    placeholderPromptManual = manualPlaceholderText,
                    canRegenerateSystemPrompt = canRegenerateSystemPrompt,
                    promptScope = scope,
                    context = context,
                    generatedMsg = generatedPromptText,
                    insufficientMsg = pointsInsufficientText,
                    submitFailedMsg = submitFailedText,
                    systemPromptFromApi = systemPromptFromApi,
                    fetchingPrompt = fetchingPrompt,
                    publicImageUrl = publicImageUrl,
                    commerceFrameUri = frameImageUri,
                    uploadImageFirstText = uploadImageFirstText,
                    promptRetryText = promptRetryText,
                    promptPollLimitReached = promptPollLimitReached,
                    generatingPrompt = systemGeneratingText,
                    durationSec = durationSec,
                    fetchPromptJob = fetchPromptJob,
                    snackbarHostState = snackbarHostState,
                    resolution = resolution,
                    regenerateLabel = regenerateText,
                )
            }
        }
    }
}
