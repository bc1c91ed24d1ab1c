/*
 * Adds one fixed-height, rounded white card to a lazy list for each DetailResultImage and picks
 * the card's content from the image's status. Generating slots show a spinner with caller text,
 * failed slots hand off to DetailResultSlotCell with onOpenSubmit, and done slots show the image
 * with preview and save actions. It keeps no state of its own: all text, callbacks and the list of
 * finished URLs come from the caller. doneUrls must hold the same trimmed strings as the image
 * URLs for the preview index to line up.
 */
package com.eldavo.cn

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.NetworkImage

/** 结果叠层中每个图片槽位的列表项 */
fun LazyListScope.EcommerceDetailResultGalleryOverlayItem(
    items: List<DetailResultImage>,
    slotHeight: Dp,
    onOpenSubmit: () -> Unit,
    doneUrls: List<String>,
    onOpenImagePreview: (Int, List<String>) -> Unit,
    generatingText: String,
    mediaSaver: (String, Boolean) -> Unit,
    currentDownloadText: String,
    noImageText: String,
) {
    // No key is passed, so Compose identifies rows by their position in the list.
    items(items) { image ->
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(slotHeight)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.White)
                .border(1.dp, Color(0xFFF3F4F6), RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.TopStart,
        ) {
            // Size, clipping, background and border are shared by every status; only the inner
            // content changes.
            when (image.status) {
                DetailResultSlotStatus.GENERATING -> {
                    // 生成中：居中显示进度圈和提示文字
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // Wrapping the column in a full-size centered Box centers the spinner and
                        // text as one group inside the slot.
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            CircularProgressIndicator(
                                modifier = Modifier.size(32.dp),
                                color = Color(0xFF6366F1),
                                strokeWidth = 2.dp,
                            )
                            Spacer(modifier = Modifier.height(8.dp))
                            Text(
                                text = generatingText,
                                color = Color(0xFF6366F1),
                                fontSize = 12.sp,
                            )
                        }
                    }
                }

                // A failed slot has no image to show, so the whole cell is delegated and receives
                // the submit callback.
                DetailResultSlotStatus.FAILED -> {
                    DetailResultSlotCell(
                        item = image,
                        modifier = Modifier.fillMaxSize(),
                        onOpenSubmit = onOpenSubmit,
                    )
                }

                DetailResultSlotStatus.DONE -> {
                    // 成功状态：只展示 http 开头的地址，点击预览，右下角可保存
                    val url = image.imageUrl?.trim()?.takeIf { it.startsWith("http") }
                    if (url != null) {
                        // indexOf gives the first match, so duplicate URLs all open at the first
                        // copy. If the URL is missing from doneUrls, -1 is passed to the preview
                        // callback unchanged.
                        val tapPreviewIdx = doneUrls.indexOf(url)
                        // The whole cell opens the preview. The IconButton inside handles its own
                        // taps, so pressing save does not also open the preview.
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .clickable { onOpenImagePreview(tapPreviewIdx, doneUrls) },
                            contentAlignment = Alignment.TopStart,
                        ) {
                            // Fit scales the whole image to fit inside slotHeight, leaving the
                            // white background visible around it.
                            NetworkImage(
                                model = url,
                                contentDescription = null,
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit,
                            )
                            // The button sits 12dp in from the bottom-end corner on a translucent
                            // dark circle. Its callback passes the same trimmed url, with false as
                            // the second argument every time.
                            IconButton(
                                onClick = { mediaSaver(url, false) },
                                modifier = Modifier
                                    .align(Alignment.BottomEnd)
                                    .padding(12.dp)
                                    .size(36.dp)
                                    .clip(CircleShape)
                                    .background(Color.Black.copy(alpha = 0.45f)),
                            ) {
                                Text(text = currentDownloadText)
                            }
                        }
                    } else {
                        // This placeholder covers a slot marked done whose URL is missing or was
                        // rejected above.
                        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                            Text(noImageText, color = Color(0xFF9CA3AF), fontSize = 12.sp)
                        }
                    }
                }
            }
        }
    }
}
