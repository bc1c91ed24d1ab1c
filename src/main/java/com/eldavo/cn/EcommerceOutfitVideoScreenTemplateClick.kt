/*
 * A reusable click handler: invoking it passes its template tpl to setScreenTemplate along with
 * the viewingTemplate state.
 */
package com.eldavo.cn

import androidx.compose.runtime.MutableState

internal class EcommerceOutfitVideoScreenTemplateClick(
    private val tpl: VideoTemplate,
    private val viewingTemplate: MutableState<VideoTemplate?>
) : () -> Unit {
    override fun invoke() {
        setScreenTemplate(viewingTemplate, tpl)
    }
}
