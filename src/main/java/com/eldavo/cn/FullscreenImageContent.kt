/*
 * Renders one pager page as a network image that fills the page, scaled with ContentScale.Fit
 * inside 12dp side padding and centered. The caller supplies the page index and the list of image
 * models.
 */
package com.eldavo.cn

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.eldavo.cn.ui.NetworkImage

internal class FullscreenImageContent(
    private val models: List<*>,
) {
    @Composable
    fun invoke(pagerScope: PagerScope, page: Int) {
        Box(
                modifier = Modifier.fillMaxSize().padding(horizontal = 12.dp),
                contentAlignment = Alignment.Center,
            ) {
                // page indexes models directly, so it must be below models.size. The entry is cast
                // to non-null Any, which throws if that list element is null.
                NetworkImage(
                    model = models[page] as Any,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit,
                )
            }
    }
}
