package com.eldavo.cn

import android.content.Context
import android.net.Uri
import com.eldavo.cn.data.BusinessSubmitFlows

/**
 * Only the moderation text is trimmed; prompt, ratio and resolution are passed through unchanged.
 */
internal suspend fun submitImageGeneration(
    context: Context,
    localImages: List<Uri>,
    ratio: String,
    resolution: String,
    promptText: String,
    count: Int,
    moderationText: String
) = BusinessSubmitFlows.submitImageGeneration(
    context,
    localImages,
    ratio,
    resolution,
    promptText,
    count,
    moderationText.trim()
)
