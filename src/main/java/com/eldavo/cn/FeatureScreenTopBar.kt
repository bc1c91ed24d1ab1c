/*
 * Draws a white top bar for feature screens: a back chevron at the left, a centred bold title with
 * an optional small note under it, and an optional text action at the right. FeatureScreenTopBar
 * lays these out in a fixed-height Box and passes it as content to ColumnWithTopFade, which adds a
 * status-bar spacer above it and a 12dp gradient strip below it. The back button's click goes
 * straight to onBack.
 */
package com.eldavo.cn

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun FeatureScreenTopBar(
    title: String,
    onBack: () -> Unit,
    actionText: String? = null,
    onAction: (() -> Unit)? = null,
    showAiGeneratedNote: Boolean = false,
    modifier: Modifier = Modifier,
) {
    ColumnWithTopFade(backgroundColor = Color.White, modifier = modifier) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(if (showAiGeneratedNote) 48.dp else 44.dp)
                .padding(horizontal = 16.dp),
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = (-8).dp),
            ) { BackChevron() }
            // The title block is pinned to the top with a fixed 13dp inset rather than centred
            // vertically, so the title stays at the same height whether or not the note line is
            // added below it.
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 13.dp),
                verticalArrangement = Arrangement.spacedBy(2.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    color = Color(0xFF111827),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                )
                if (showAiGeneratedNote) {
                    Text(
                        text = stringResource(R.string.record_ai_generated_note),
                        color = Color(0xFF9CA3AF),
                        fontSize = 9.sp,
                        style = TextStyle(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                    )
                }
            }
            Box(modifier = Modifier.align(Alignment.CenterEnd).width(44.dp), contentAlignment = Alignment.CenterEnd) {
                // The action appears only when both the label and the handler are given; for
                // example, a label with a null onAction falls through to the spacer.
                if (actionText != null && onAction != null) {
                    TextButton(onClick = onAction, contentPadding = PaddingValues(0.dp)) {
                        Text(actionText, color = Color(0xFF4B5563), fontSize = 13.sp, fontWeight = FontWeight.Bold)
                    }
                } else {
                    // When no action is shown, the spacer keeps the right slot a 44dp square.
                    Spacer(modifier = Modifier.size(44.dp))
                }
            }
        }
    }
}

@Composable
private fun BackChevron() {
    Icon(
        imageVector = Icons.Filled.ArrowBackIosNew,
        contentDescription = stringResource(R.string.common_back),
        modifier = Modifier.size(20.dp),
        tint = Color(0xFF111827),
    )
}

// Column painted in the given color under the status bar, ending in a short fade to transparent.
@Composable
private fun ColumnWithTopFade(
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor),
    ) {
        // statusBarsPadding gives this spacer a height equal to the status bar inset, so the
        // content starts below the system bar while the color still fills the area behind it.
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .background(backgroundColor),
        )
        content()
        Spacer(
            modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
                .background(Brush.verticalGradient(listOf(backgroundColor, Color.Transparent))),
        )
    }
}
