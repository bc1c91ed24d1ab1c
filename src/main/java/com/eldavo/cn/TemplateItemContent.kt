/*
 * Builds the item lambda for a lazy list of template thumbnails, where index must be valid for
 * items or the lookup throws. Each call compares the template's id with selectedTemplateId to
 * choose selected styling (indigo border, white background, full opacity), then stacks the preview
 * image under a gradient label strip. Clicks go through a handler that gets the template and
 * viewingTemplate and is remembered per template; this code only reads selectedTemplateId.
 */
package com.eldavo.cn

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.eldavo.cn.ui.NetworkImage

/**
 * Border color for the selected thumbnail; unselected items keep the 2dp border but draw it
 * transparent.
 */
private val Indigo500 = Color(0xFF6366F1)

// Thumbnail of one template in the template row; a click opens its preview.
internal fun TemplateItemContent(
  items: List<VideoTemplate>,
  selectedTemplateId: MutableIntState,
  viewingTemplate: MutableState<VideoTemplate?>
): @Composable LazyItemScope.(Int) -> Unit = { index ->
  val template: VideoTemplate = items[index]
  val isSelected: Boolean = selectedTemplateId.intValue == template.id
  val borderColor: Color = if (isSelected) Indigo500 else Color.Transparent
  val backgroundModifier: Modifier = if (isSelected) Modifier.background(Color.White) else Modifier
  val widthModifier = Modifier.width(80.dp)
  val sizeModifier: Modifier = widthModifier.aspectRatio(0.75f)
  val shape = RoundedCornerShape(8.dp)
  val outerModifier = sizeModifier.clip(shape).border(2.dp, borderColor, shape).then(backgroundModifier)
  val onClick: () -> Unit = remember(template) { EcommerceOutfitVideoScreenTemplateClick(template, viewingTemplate) }
  Box(modifier = outerModifier.clickable(onClick = onClick)) {
    // Unselected images are dimmed to 85% opacity; reading selectedTemplateId.intValue above makes
    // the item recompose when the selection changes.
    val alpha: Float = if (isSelected) 1.0f else 0.85f
    // The image fills the 80dp-wide box, whose height is 80 / 0.75 ≈ 106.7dp from aspectRatio; the
    // clip above rounds its corners.
    NetworkImage(template.previewUrl, template.label, Modifier.fillMaxSize().alpha(alpha))
    // Dark gradient strip at the bottom that carries the template label
    val labelModifier = Modifier
      .fillMaxWidth()
      .align(Alignment.BottomCenter)
      .background(Brush.verticalGradient(listOf(Color.Transparent, Color.Black.copy(alpha = 0.6f))))
      .padding(vertical = 4.dp)
    // The gradient runs from transparent to 60% black so the white label stays readable over light
    // images.
    Box(modifier = labelModifier, contentAlignment = Alignment.Center) {
      Text(
        template.label,
        color = Color.White,
        fontSize = 8.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.5.sp
      )
    }
  }
}
