/*
 * Renders a bottom bar with one full-width button that starts a creation request. The composable
 * keeps no state of its own. When the button is clicked, it passes every state holder, the
 * coroutine scope, the snackbar host, the view model and the message strings to submit. The shared
 * submitting flag sets both whether the button is enabled and which label it shows, so whatever
 * changes that flag decides whether another click can reach submit.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * The caller supplies all message strings already resolved, so this composable never looks up
 * resources. selectedVideoUri is a plain value captured at composition. The MutableState
 * parameters are passed as holders, so submit reads their values at click time.
 */
@Composable
internal fun ReplicaBottomActionBar(
    scope: CoroutineScope,
    snackbarHostState: SnackbarHostState,
    selectedVideoUri: Uri?,
    mode: MutableState<InstructionMode>,
    customPrompt: MutableState<String>,
    instructions: MutableState<List<ReplicaInstruction>>,
    customImage: MutableState<Uri?>,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
    seconds: MutableIntState,
    vm: ReplicaViewModel,
    context: Context,
    submitting: MutableState<Boolean>,
    onOpenRecords: () -> Unit,
    uploadVideoFirstText: String,
    fillInstructionFirstText: String,
    inputCustomPromptText: String,
    insufficientPointsText: String,
    submitFailedText: String,
    submittingText: String,
    startCreateText: String
) {
    Surface(color = Color.White, tonalElevation = 6.dp, shadowElevation = 8.dp) {
        // navigationBarsPadding comes before the fixed padding, so the 16dp vertical gap sits
        // above the system navigation bar instead of under it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(horizontal = 20.dp, vertical = 16.dp)
        ) {
            // Every argument is passed by name, and customImage and seconds are renamed to
            // selectedCustomImageUri and durationSec here.
            Button(
                onClick = {
                    submit(
                        selectedVideoUri = selectedVideoUri,
                        uploadVideoFirstText = uploadVideoFirstText,
                        fillInstructionFirstText = fillInstructionFirstText,
                        inputCustomPromptText = inputCustomPromptText,
                        scope = scope,
                        snackbarHostState = snackbarHostState,
                        mode = mode,
                        instructions = instructions,
                        customPrompt = customPrompt,
                        submitting = submitting,
                        selectedCustomImageUri = customImage,
                        ratio = ratio,
                        resolution = resolution,
                        durationSec = seconds,
                        vm = vm,
                        onOpenRecords = onOpenRecords,
                        context = context,
                        insufficientPointsText = insufficientPointsText,
                        submitFailedText = submitFailedText
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = !submitting.value,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E))
            ) {
                // The label reads submitting.value on each recomposition, so it switches between
                // submittingText and startCreateText whenever the flag changes.
                Text(
                    if (submitting.value) submittingText else startCreateText,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
