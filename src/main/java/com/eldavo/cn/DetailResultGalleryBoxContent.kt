package com.eldavo.cn

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.ranges.coerceAtLeast

/**
 * Lays out result images in a vertical list, each with the same height itemHeight, derived from
 * the box's own size.
 */
internal class DetailResultGalleryBoxContent(
    private val aspect: Float,
    private val resultImages: List<DetailResultImage>,
    private val generatingText: String,
    private val onOpenSubmit: () -> Unit,
    private val doneUrls: List<String>,
    private val onOpenImagePreview: (List<String>, Int) -> Unit,
    private val mediaSaver: (String, Boolean) -> Unit,
    private val currentDownloadText: String,
    private val noImageText: String,
) {
    @Composable
    fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            val padH = 16.dp
            val gap = 4.dp
            val bottomGap = 72.dp
            // Width left after 16dp padding on each side, e.g. a 360dp box gives 328dp.
            val availableWidth = maxWidth - padH * 2f
            // Subtracts the list's top and bottom content padding so one image fits between them.
            val availableHeight = maxHeight - gap - bottomGap
            // Image height fits the width by aspect, capped by the visible height and at least 120dp
            val itemHeight = minOf(availableWidth / aspect, availableHeight).coerceAtLeast(120.dp)
            val itemSpacing = 16.dp
            LazyColumn(
                modifier = Modifier.fillMaxSize().padding(horizontal = padH),
                contentPadding = PaddingValues(top = gap, bottom = bottomGap),
                verticalArrangement = Arrangement.spacedBy(itemSpacing),
            ) {
                // Every item gets the same height itemHeight, computed once for the whole list.
                EcommerceDetailResultGalleryOverlayItem(resultImages, itemHeight, onOpenSubmit, doneUrls, { index, urls -> onOpenImagePreview(urls, index) }, generatingText, mediaSaver, currentDownloadText, noImageText)
            }
        }
    }
}
