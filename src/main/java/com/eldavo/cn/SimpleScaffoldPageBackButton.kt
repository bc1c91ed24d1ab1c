package com.eldavo.cn

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * 二级页顶部返回按钮：仅在 showBack 为真且有返回回调时绘制。
 */
@Composable
internal fun SimpleScaffoldPageBackButton(showBack: Boolean, onBack: (() -> Unit)?) {
    if (!showBack) return
    // With showBack true but a null callback, nothing is drawn rather than a button that does
    // nothing.
    if (onBack != null) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
