/*
 * Renders one row of three equal-width dropdowns for aspect ratio, resolution and clip duration,
 * and writes each choice straight into state holders owned by the caller. Ratio and resolution
 * choices only update their holders. A duration choice also starts a new commerce prompt fetch
 * through scheduleFetchCommercePrompt, but only when a frame image is set and the mode is SYSTEM.
 * The text, scope, job and snackbar arguments are not used by the row itself and are only passed
 * on to that fetch.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.eldavo.cn.ui.CompactSelect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item.
 */
@Composable
internal fun LazyItemScope.EcommerceOptionRow(
    secondSuffix: String,
    scope: CoroutineScope,
    context: Context,
    generatedPromptText: String,
    pointsInsufficientText: String,
    submitFailedText: String,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    durationSec: MutableIntState,
    frameImageUri: MutableState<Uri?>,
    mode: MutableState<PromptMode>,
    fetchPromptJob: MutableState<Job?>,
    snackbarHostState: SnackbarHostState,
    fetchingPrompt: MutableState<Boolean>,
    systemPromptFromApi: MutableState<String>,
    publicImageUrl: MutableState<String?>,
    promptPollLimitReached: MutableState<Boolean>,
) {
    // Modifier.weight(1f) on all three selects splits the row width left over after the 16.dp gaps
    // equally between them.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 0.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The chosen ratio string is stored exactly as listed, for example "16:9".
        CompactSelect(
            value = ratio.value,
            options = listOf("1:1", "3:4", "4:3", "9:16", "16:9", "21:9"),
            onValueChange = { ratio.value = it },
            modifier = Modifier.weight(1f),
        )
        CompactSelect(
            value = resolution.value,
            options = listOf("480p", "720p", "1080p"),
            onValueChange = { resolution.value = it },
            modifier = Modifier.weight(1f),
        )
        // The lambda is rebuilt only when one of these keys changes. The state holders are not
        // keys, so their values are read when an option is picked, not when the lambda is built.
        val onDurationSelected = remember(
            secondSuffix,
            scope,
            context,
            generatedPromptText,
            pointsInsufficientText,
            submitFailedText,
        ) {
            { option: String ->
                val secVal = option.removeSuffix(secondSuffix).toIntOrNull() ?: durationSec.intValue
                // With suffix "s", the option "10s" becomes 10. An option that does not parse
                // keeps the current duration, so the write changes nothing.
                durationSec.intValue = secVal
                // The image is read once, so the null check and the fetch use the same uri.
                val uri = frameImageUri.value
                // A new duration needs a fresh system prompt for the selected image.
                if (uri != null && mode.value == PromptMode.SYSTEM) {
                    // This passes the freshly parsed secVal instead of reading durationSec again.
                    // It passes the resolution holder itself rather than its current value.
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
                        sec = secVal,
                    )
                }
            }
        }
        // The label is rebuilt from durationSec, so a duration outside 5, 10, 15, 20 or 30 shows a
        // value that is not one of the options.
        CompactSelect(
            value = "${durationSec.intValue}$secondSuffix",
            options = listOf("5$secondSuffix", "10$secondSuffix", "15$secondSuffix", "20$secondSuffix", "30$secondSuffix"),
            onValueChange = onDurationSelected,
            modifier = Modifier.weight(1f),
        )
    }
}
