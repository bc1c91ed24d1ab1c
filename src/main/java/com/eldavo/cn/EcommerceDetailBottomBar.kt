/*
 * Renders the generate button pinned to the bottom of the ecommerce detail screen and sends each
 * click to submitEcommerceDetail. The class holds the form's state holders and the localized
 * message strings, all received from the caller and shared with it. It passes the holders
 * themselves rather than their values, so submitEcommerceDetail can read and write the live state.
 * The shared submitting flag both disables the button and swaps its label, so the button shows
 * whatever state the submission path leaves in that flag.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.pageBackgroundEnd
import kotlinx.coroutines.CoroutineScope

/**
 * 电商详情屏底部内容：生成按钮，负责提交。
 */
class EcommerceDetailBottomBar(
    private val productImages: SnapshotStateList<Uri>,
    private val productName: MutableState<String>,
    private val targetAudience: MutableState<String>,
    private val isCustomStyle: MutableState<Boolean>,
    private val visualStyle: MutableState<String>,
    private val ratio: MutableState<String>,
    private val count: MutableIntState,
    private val resolution: MutableState<String>,
    private val ecPlatform: MutableState<String>,
    private val region: MutableState<String>,
    private val bgType: MutableState<BgType>,
    private val language: MutableState<String>,
    private val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
    private val submitting: MutableState<Boolean>,
    private val onOpenHistory: () -> Unit,
    private val context: Context,
    private val uploadProductFirstText: String,
    private val inputProductNameText: String,
    private val inputTargetAudienceText: String,
    private val inputStyleDescText: String,
    private val insufficientPointsText: String,
    private val submitFailedText: String,
    private val submittingText: String,
    private val generateButtonText: String,
    private val enText: String
) {
    /**
     * The background is applied before navigationBarsPadding and padding, so the gradient also
     * fills the system navigation bar inset and the 20 dp margin. The three stops are evenly
     * spaced, so only the top edge is transparent. The fade reaches full pageBackgroundEnd halfway
     * down and stays solid below that.
     */
    @Composable
    fun Content() {
        // Fades from transparent into the page background, so content scrolled behind the button
        // blends out instead of ending at a hard edge.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color.Transparent, pageBackgroundEnd, pageBackgroundEnd)
                    )
                )
                .navigationBarsPadding()
                .padding(20.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // isCustomStyle is passed as requiresVisualStyle, which ties the style-description
            // check to the custom-style switch. The only guard against repeated clicks is the
            // enabled flag, so clicks go through while submitting is false.
            Button(
                onClick = {
                    submitEcommerceDetail(
                        productImages = productImages, imagesMissingText = uploadProductFirstText, productNameMissingText = inputProductNameText,
                        audienceMissingText = inputTargetAudienceText, visualStyleMissingText = inputStyleDescText, scope = scope,
                        productName = productName, targetAudience = targetAudience, requiresVisualStyle = isCustomStyle, visualStyle = visualStyle,
                        snackbarHostState = snackbarHostState, submitting = submitting, onOpenHistory = onOpenHistory, context = context,
                        insufficientPointsText = insufficientPointsText, submitFailedText = submitFailedText, enText = enText, language = language,
                        ratio = ratio, count = count, resolution = resolution, ecPlatform = ecPlatform, region = region, bgType = bgType
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !submitting.value,
                shape = RoundedCornerShape(16.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1C1C1E)
                ),
                elevation = ButtonDefaults.buttonElevation(defaultElevation = 8.dp),
                contentPadding = PaddingValues(vertical = 16.dp)
            ) {
                // Reading submitting.value here subscribes this Text to the flag, so the label
                // switches between submittingText and generateButtonText as soon as the flag
                // changes.
                Text(
                    text = if (submitting.value) submittingText else generateButtonText,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
