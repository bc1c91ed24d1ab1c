/*
 * Shows page content in a Compose Dialog that covers the whole screen with a scrim and places a
 * styled column container on top of it. AppPopup opens the Dialog with the platform default width
 * turned off. After composition, a SideEffect reaches the dialog's platform window to stretch it
 * to full screen and set the system dim. Inside, a full-size Box paints the scrim and aligns the
 * Column container, which applies width, margin, background, navigation bar inset and padding
 * before running the caller's content.
 */
package com.eldavo.cn.ui

import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

/**
 * AppPopup —— 页面级可复用弹窗（容器级弹窗模板）
 *
 * 基于 Dialog，提供全屏遮罩、可选的点击空白区域/返回键关闭、容器宽度与位置控制以及导航栏适配。
 *
 * 🎛 参数定义
 * @param onDismiss 弹窗请求关闭时的回调。
 * @param dismissible 是否允许点击空白区域或返回键关闭弹窗。
 * @param popupAlignment 弹窗容器在屏幕中的显示位置。
 * @param containerModifier 作用于容器的 Modifier（外部可自定义）。
 * @param fillContainerWidth 容器是否填满宽度，否则按内容宽度显示。
 * @param horizontalMargin 容器左右两侧的外边距。
 * @param containerColor 容器背景色。
 * @param containerShape 容器形状。
 * @param containerPadding 容器内边距。
 * @param navigationBarAware 是否为容器加上手机导航/手势栏的内边距。
 * @param scrimColor 遮罩颜色，其透明度同时作为窗口的 dim 值。
 * @param content 容器内 Column 的内容。
 */
@Composable
fun AppPopup(
    onDismiss: () -> Unit = {},
    dismissible: Boolean = false,
    popupAlignment: Alignment = Alignment.Center,
    containerModifier: Modifier = Modifier,
    fillContainerWidth: Boolean = true,
    horizontalMargin: Dp = 32.dp,
    containerColor: Color = Color(0xFFFFFFFF),
    containerShape: RoundedCornerShape = RoundedCornerShape(16.dp),
    containerPadding: PaddingValues = PaddingValues(horizontal = 24.dp, vertical = 28.dp),
    navigationBarAware: Boolean = true,
    scrimColor: Color = Color.Black.copy(alpha = 0.6f),
    content: @Composable ColumnScope.() -> Unit
) {
    // With dismissible false, neither back press nor an outside tap requests dismissal, so the
    // caller has to hide the popup itself. Turning off usePlatformDefaultWidth lets the setLayout
    // call below decide the window size instead.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            dismissOnBackPress = dismissible,
            dismissOnClickOutside = dismissible,
            usePlatformDefaultWidth = false
        )
    ) {
        // The safe cast gives null when the view's parent is not a DialogWindowProvider; the
        // SideEffect then does nothing and the window keeps its default size and dim.
        val dialogWindowProvider = LocalView.current.parent as? DialogWindowProvider
        // SideEffect runs after every successful composition, so a changed scrimColor is applied
        // to the window again.
        SideEffect {
            // 让对话框窗口铺满屏幕，并按遮罩透明度设置系统 dim
            dialogWindowProvider?.window?.let { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // With the default scrim alpha of 0.6, the dim amount becomes 0.6; a fully
                // transparent scrim clears the dim flag entirely.
                if (scrimColor.alpha <= 0f) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    window.setDimAmount(0f)
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    window.setDimAmount(scrimColor.alpha)
                }
            }
        }
        // The Box fills the full-screen window, so the scrim covers the whole display, and
        // contentAlignment decides where the container sits.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(scrimColor),
            contentAlignment = popupAlignment
        ) {
            // Modifier order matters here. The caller's modifier is outermost. The horizontal
            // margin comes before the background, so it stays outside the coloured shape: at 360dp
            // wide with a 32dp margin, the shape is 296dp. The navigation bar inset and
            // containerPadding come after, so they fall inside the shape.
            Column(
                modifier = containerModifier
                    .then(if (fillContainerWidth) Modifier.fillMaxWidth() else Modifier.wrapContentWidth())
                    .padding(horizontal = horizontalMargin)
                    .background(containerColor, containerShape)
                    .then(if (navigationBarAware) Modifier.navigationBarsPadding() else Modifier)
                    .padding(containerPadding),
                verticalArrangement = Arrangement.Top
            ) {
                // The caller's children are stacked from the top of the container.
                content()
            }
        }
    }
}
