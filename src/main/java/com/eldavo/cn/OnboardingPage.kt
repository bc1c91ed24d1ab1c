/*
 * Holds one onboarding page: a drawable resource id, a video flag, and two texts.
 */
package com.eldavo.cn

import androidx.annotation.DrawableRes

internal data class OnboardingPage(
    @DrawableRes val resId: Int,
    val isVideo: Boolean,
    val title: String,
    val subtitle: String
)
