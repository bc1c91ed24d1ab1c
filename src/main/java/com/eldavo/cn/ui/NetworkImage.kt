/*
 * Wraps Coil's AsyncImage to load an image from any model it accepts. NetworkImage crops by
 * default but lets the caller pick the scaling, while CircleAvatarImage always crops.
 */
package com.eldavo.cn.ui

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage

@Composable
fun NetworkImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Crop,
) {
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier,
        contentScale = contentScale,
    )
}

@Composable
fun CircleAvatarImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier,
) {
    // The clip is appended after the caller's modifier, so the circle is cut from the size and
    // padding the caller set.
    AsyncImage(
        model = model,
        contentDescription = contentDescription,
        modifier = modifier.clip(CircleShape),
        contentScale = ContentScale.Crop,
    )
}
