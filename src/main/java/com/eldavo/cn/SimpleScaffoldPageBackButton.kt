/*
 * Draws the top bar for secondary pages: a row below the status bar with a back button pinned to
 * the start and a title centered across the full width. The color is supplied through
 * LocalContentColor, so the icon and text inherit it without taking a color argument.
 */
package com.eldavo.cn

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.IconButton
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * 二级页顶部返回按钮：仅在 showBack 为真且有返回回调时绘制。
 */
@Composable
internal fun SimpleScaffoldPageBackButton(showBack: Boolean, onBack: (() -> Unit)?) {
    // Nothing is drawn, and no space is reserved, when showBack is false or onBack is null.
    if (!showBack) return
    if (onBack != null) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}

/** 二级页顶栏：左侧返回按钮，标题居中，位于状态栏之下。 */
@Composable
internal fun SimpleScaffoldTopBar(title: String, onBack: () -> Unit, contentColor: Color = Color(0xFF111827)) {
    // Icon and Text default to LocalContentColor, so both take contentColor from here.
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        // The padding comes before the height, so 48dp is the height below the inset. With a 24dp
        // status bar, the bar is 72dp tall.
        Box(Modifier.fillMaxWidth().statusBarsPadding().height(48.dp)) {
            // The wrapper Box lets the button align to CenterStart, while the title stays centered
            // whatever the button's width.
            Box(Modifier.align(Alignment.CenterStart)) { SimpleScaffoldPageBackButton(true, onBack) }
            Text(title, Modifier.align(Alignment.Center), fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        }
    }
}
