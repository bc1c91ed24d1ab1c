/*
 * Renders the outfit video screen's bottom action bar: a translucent white surface holding one
 * full-width button that passes the screen's state to submitOutfit. The class gets the screen's
 * labels, callbacks and shared state holders and is then called like a composable. It owns none of
 * that state. It reads the state only to set the button's enabled flag and label. submitOutfit
 * receives the same MutableState objects, so any change it makes shows up here on recomposition.
 */
package com.eldavo.cn

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Very light gray used only for the surface's 1 dp border.
 */
private val BorderGray50 = Color(0xFFF9FAFB)

internal class EcommerceOutfitVideoScreenSurfaceContent(
    private val scope: CoroutineScope,
    private val uploadOutfitFirstText: String,
    private val templateLoadingText: String,
    private val chooseTemplateText: String,
    private val context: Context,
    private val onOpenRecords: () -> Unit,
    private val pointsInsufficientText: String,
    private val submitFailedText: String,
    private val submitting: MutableState<Boolean>,
    private val outfitTemplatesLoading: MutableState<Boolean>,
    private val outfitTemplates: MutableState<List<VideoTemplate>>,
    private val outfitImageUri: MutableState<Uri?>,
    private val snackbarHostState: SnackbarHostState,
    private val selectedTemplateId: MutableIntState,
    private val ratio: MutableState<String>,
    private val resolution: MutableState<String>,
    private val prompt: MutableState<String>,
    private val submittingText: String,
    private val startCreateText: String
) {
    // Lint expects composables that return Unit to have PascalCase names, but the operator name
    // invoke is fixed, so the naming check is suppressed.
    @SuppressLint("ComposableNaming")
    @Composable
    operator fun invoke() {
        Surface(
            color = Color.White.copy(alpha = 0.92f),
            tonalElevation = 0.dp,
            shadowElevation = 0.dp,
            border = BorderStroke(1.dp, BorderGray50)
        ) {
            // navigationBarsPadding keeps the button above the system navigation bar before the 20
            // dp horizontal and 16 dp vertical padding is added.
            Column(
                modifier = Modifier
                    .navigationBarsPadding()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The click lambda is cached across recompositions and rebuilt only when one of
                // the eight listed keys changes. The state holders it also passes, such as
                // outfitImageUri or ratio, are not keys. If they were swapped for new objects, the
                // cached lambda would keep the old ones.
                Button(
                    onClick = remember(scope, uploadOutfitFirstText, templateLoadingText, chooseTemplateText, context, onOpenRecords, pointsInsufficientText, submitFailedText) {
                        { submitOutfit(uploadOutfitFirstText, templateLoadingText, chooseTemplateText, scope, outfitImageUri, snackbarHostState, outfitTemplatesLoading, selectedTemplateId, outfitTemplates, submitting, onOpenRecords, context, pointsInsufficientText, submitFailedText, ratio, resolution, prompt) }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !isSubmitting(submitting) && !isTemplatesLoading(outfitTemplatesLoading) && currentTemplates(outfitTemplates).isNotEmpty(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1C1C1E)),
                    elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp),
                    contentPadding = PaddingValues(horizontal = 0.dp, vertical = 16.dp)
                ) {
                    // Reads the submitting state on every recomposition, so the label shows
                    // submittingText whenever isSubmitting returns true, and startCreateText
                    // otherwise.
                    Text(text = if (isSubmitting(submitting)) submittingText else startCreateText, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                }
            }
        }
    }
}
