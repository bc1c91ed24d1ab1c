/*
 * Gives pages a soft backdrop: either a radial gradient spreading from the top-left corner, or a
 * flat fill of the gradient's lighter end color.
 */
package com.eldavo.cn.ui

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import kotlin.math.max

val PageBackgroundStart = Color(0xFFE5E4EA)
val pageBackgroundEnd = Color(0xFFF4F5FB)

fun Modifier.pageBackground(): Modifier = composed {
    drawBehind {
        // The radius is 1.2 times the longer side. A 1080 by 1920 view gets 2304, which is past
        // its far corner at about 2203, so the gradient is still changing when it reaches that
        // corner.
        drawRect(
            Brush.radialGradient(
                colors = listOf(PageBackgroundStart, pageBackgroundEnd),
                center = Offset.Zero,
                radius = 1.2f * max(size.width, size.height),
            ),
        )
    }
}

fun Modifier.pageBackgroundSolid(): Modifier = background(pageBackgroundEnd)
