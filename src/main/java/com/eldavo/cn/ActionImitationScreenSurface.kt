/*
 * Renders the bottom bar of the action-imitation screen. It holds one full-width dark button whose
 * click handler is an ActionImitationSubmitAction built from the stored scope, Uri states,
 * snackbar host, context, history callback and failure texts. The button is disabled while
 * submitting.value is true, and SubmitButtonLabel gets the same state to choose between the start
 * and in-progress texts. Because submitting is a MutableState read during composition, any change
 * to it recomposes the bar, so the enabled flag and the label follow the submit flow without extra
 * wiring.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/**
 * Bottom bar for the action-imitation screen. Holds the shared state and localized texts so the
 * submit button can hand them to actionImitationSubmit without reading them itself.
 */
internal class ActionImitationScreenSurface(
    private val scope: CoroutineScope,
    private val submitting: MutableState<Boolean>,
    private val imageUri: MutableState<Uri?>,
    private val videoUri: MutableState<Uri?>,
    private val snackbarHostState: SnackbarHostState,
    private val uploadActionVideoText: String,
    private val uploadPersonImageText: String,
    private val insufficientPointsText: String,
    private val submitFailedText: String,
    private val startCreateText: String,
    private val submittingText: String,
    private val context: Context,
    private val onOpenHistory: () -> Unit,
) {
    /**
     * Making this an invoke operator lets callers compose the bar by calling the instance like a
     * function. Each recomposition constructs a fresh ActionImitationSubmitAction, which onClick
     * takes as its () -> Unit handler.
     */
    @Composable
    operator fun invoke() {
        // The 0.92 alpha leaves the white background slightly see-through over the content behind
        // it. Both elevations are zero, so the one-pixel border alone separates the bar visually.
        Surface(
            color = Color.White.copy(alpha = 0.92f),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, Color(0xFFF9FAFB)),
        ) {
            // navigationBarsPadding is applied before padding(20.dp), so the 20 dp inset is added
            // on top of the system navigation bar inset. This keeps the button clear of the
            // gesture or button area.
            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The arguments are positional in ActionImitationSubmitAction's constructor order.
                // Several are Strings, so keep them matched to its parameters.
                Button(
                    onClick = ActionImitationSubmitAction(
                        uploadPersonImageText,
                        uploadActionVideoText,
                        scope,
                        imageUri,
                        snackbarHostState,
                        videoUri,
                        submitting,
                        onOpenHistory,
                        context,
                        insufficientPointsText,
                        submitFailedText,
                    ),
                    enabled = !submitting.value,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp),
                    contentPadding = PaddingValues(vertical = 16.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF1C1C1E),
                    ),
                    elevation = ButtonDefaults.buttonElevation(
                        defaultElevation = 8.dp,
                    ),
                ) {
                    // The label reads the same submitting state as the enabled flag above, so the
                    // disabled button and the in-progress text always switch together.
                    SubmitButtonLabel(
                        submitting = submitting,
                        startCreateText = startCreateText,
                        submittingText = submittingText,
                    )
                }
            }
        }
    }
}
