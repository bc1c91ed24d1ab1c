/*
 * Shows a video preview. produceState starts a coroutine keyed on the URL that reads the first
 * frame on the IO dispatcher, and the Box shows that frame once it arrives or a play icon until
 * then. readFirstFrame picks a network or local source, turns any exception into null and releases
 * the retriever in every case.
 */
package com.eldavo.cn.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.eldavo.cn.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The video's first frame, read off the main thread; a dark box with a play icon while it loads
 * or when no frame can be read.
 */
@Composable
fun VideoFirstFrameThumbnail(videoUrl: String, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    // The state is keyed on videoUrl: a new URL resets the value to null and restarts the load,
    // and leaving composition cancels it.
    val frame by produceState<ImageBitmap?>(initialValue = null, videoUrl) {
        value = withContext(Dispatchers.IO) { readFirstFrame(context, videoUrl) }?.asImageBitmap()
    }
    Box(
        modifier = modifier.background(Color(0xFF1F2937)),
        contentAlignment = Alignment.Center,
    ) {
        // The delegated state is copied to a local so the null check smart-casts it to a bitmap.
        val bitmap = frame
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        } else {
            Icon(
                imageVector = Icons.Filled.PlayCircle,
                contentDescription = stringResource(R.string.common_play),
                modifier = Modifier.size(40.dp),
                tint = Color.White.copy(alpha = 0.85f),
            )
        }
    }
}

private fun readFirstFrame(context: Context, videoUrl: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    return try {
        // Any string starting with http in any case, which includes https, uses the headers
        // overload with an empty map; anything else, such as a content Uri, is parsed and opened
        // through the context.
        if (videoUrl.startsWith("http", ignoreCase = true)) {
            retriever.setDataSource(videoUrl, HashMap())
        } else {
            retriever.setDataSource(context, Uri.parse(videoUrl))
        }
        // OPTION_CLOSEST_SYNC at time 0 takes the nearest sync frame; if no frame can be read the
        // result is null, and the play icon stays.
        retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
    } catch (e: Exception) {
        null
    } finally {
        // Release runs on success and failure alike, and runCatching keeps a release error from
        // replacing the frame already returned.
        runCatching { retriever.release() }
    }
}
