/*
 * Shows a blocking loading popup in which a white rounded card holds a spinner of eight blue dots
 * above a text label. AppLoadingPopup sets up the card and its layout, while BlueDotsSpinner draws
 * the dots once and turns them with an endlessly repeating rotation.
 */
package com.eldavo.cn.ui

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.R
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

private val LoadingBlue = Color(0xFF4C6FFF)
private val LoadingText = Color(0xFF6B7280)

@Composable
fun AppLoadingPopup(
    visible: Boolean,
    loadingText: String = stringResource(R.string.common_loading),
) {
    // When hidden, nothing is composed, so the spinner's infinite transition leaves composition
    // and stops as well.
    if (!visible) return
    // The popup gets dismissible false and an onDismiss that does nothing, so hiding it is left to
    // the caller setting visible to false, and the transparent scrim leaves the content behind the
    // card undimmed.
    AppPopup(
        onDismiss = {},
        dismissible = false,
        containerModifier = Modifier.defaultMinSize(minWidth = 132.dp),
        fillContainerWidth = false,
        containerShape = RoundedCornerShape(40.dp),
        containerColor = Color.White,
        containerPadding = PaddingValues(28.dp, 24.dp),
        scrimColor = Color.Transparent,
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            BlueDotsSpinner()
            Text(
                text = loadingText,
                color = LoadingText,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

@Composable
private fun BlueDotsSpinner(modifier: Modifier = Modifier) {
    val transition = rememberInfiniteTransition(label = "loading_spinner")
    // Linear easing with Restart makes each pass one full turn every 920 ms, and because 360
    // degrees equals 0 there is no visible jump.
    val rotation = transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(durationMillis = 920, easing = LinearEasing),
            repeatMode = RepeatMode.Restart,
        ),
        label = "loading_spinner_rotation",
    )
    // Reading rotation inside the graphicsLayer block changes only the layer's rotation on each
    // frame, so the dots themselves are not redrawn while they spin.
    Canvas(modifier = modifier.size(40.dp).graphicsLayer { rotationZ = rotation.value }) {
        val dotCount = 8
        // On the 40 dp canvas the ring radius is 12 dp and each dot is 3.2 dp, so the dots stay
        // within the bounds.
        val radius = size.minDimension * 0.30f
        val dotRadius = size.minDimension * 0.08f
        // Dots on a ring, each one more opaque than the previous
        repeat(dotCount) { index ->
            val angle = 2f * PI.toFloat() * index / dotCount
            // Opacity rises by 0.09 per dot, from 0.31 at index 0 to 0.94 at index 7, and the cap
            // at 1 only matters if dotCount grows past 8.
            val alpha = 0.22f + ((index + 1) * 0.09f)
            // Dot i sits at i times 45 degrees from the positive x axis, and since canvas y grows
            // downward, the later, darker dots run clockwise.
            drawCircle(
                color = LoadingBlue.copy(alpha = alpha.coerceAtMost(1f)),
                radius = dotRadius,
                center = center.copy(
                    x = center.x + cos(angle).toFloat() * radius,
                    y = center.y + sin(angle).toFloat() * radius,
                ),
            )
        }
    }
}
