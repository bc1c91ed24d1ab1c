/*
 * Turns Compose UI state into submission calls on BusinessSubmitFlows and returns its ApiResult
 * unchanged. EcommerceSubmitResult holds references to mutable states and reads their values only
 * when invoked, so a submission reflects what the UI holds at call time, not at construction.
 * submitEcommerceBatch sends a flatlay batch with a background hex colour, reading ratio and
 * resolution through small extension helpers.
 */
package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.EcommerceDetailDataBean

/**
 * 电商详情图提交
 */
class EcommerceSubmitResult(
    private val context:Context,
    private val uris:List<Uri>,
    private val enText:String,
    private val productName: MutableState<String>,
    private val visualStyle: MutableState<String>,
    private val targetAudience: MutableState<String>,
    private val language: MutableState<String>,
    private val ratio: MutableState<String>,
    private val count: MutableIntState,
    private val resolution: MutableState<String>,
    private val ecPlatform: MutableState<String>,
    private val region: MutableState<String>,
    private val bgType: MutableState<BgType>
) {
    /**
     * Operator invoke lets an instance be called like a function; it suspends until
     * submitEcommerceDetail finishes and reads every state afresh on each call.
     */
    suspend operator fun invoke(): ApiResult<EcommerceDetailDataBean>{
        // Language becomes "en" only on an exact match with enText; anything else, even empty,
        // becomes "zh". Only the three free-text fields are trimmed, and needsWhiteBg is true only
        // for BgType.WHITE.
        return BusinessSubmitFlows.submitEcommerceDetail(
            context = context,
            productUris = uris,
            product = productName.value.trim(),
            style = visualStyle.value.trim(),
            crowd = targetAudience.value.trim(),
            language = if (language.value == enText) "en" else "zh",
            ratio = ratio.value,
            quantity = count.intValue,
            resolution = resolution.value,
            ecPlatform = ecPlatform.value,
            region = region.value,
            needsWhiteBg = bgType.value == BgType.WHITE
        )
    }
}

suspend fun submitEcommerceBatch(
    context: Context,
    uris: List<Uri>,
    bgHex: String,
    ratio: MutableState<String>,
    resolution: MutableState<String>,
): ApiResult<List<com.eldavo.cn.network.bean.FlatlaySubmitDataBean>> {
    // Arguments are positional, so reordering them here would change which parameter each value
    // lands in.
    return BusinessSubmitFlows.submitFlatlayBatch(
        context,
        uris,
        ratio.readRatio(),
        resolution.readResolution(),
        bgHex,
    )
}

/**
 * Returns the raw value untrimmed, unlike the free-text fields above.
 */
private fun MutableState<String>.readRatio(): String {
    return value
}

/**
 * Also returns the raw value untrimmed.
 */
private fun MutableState<String>.readResolution(): String {
    return value
}
