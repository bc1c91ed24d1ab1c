package com.eldavo.cn

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.FlatlaySubmitDataBean

/**
 * bgHex is passed after ratio and resolution in the submit call.
 */
suspend fun submitEcommerceBatch(
	context: Context,
	uris: List<Uri>,
	bgHex: String,
	ratio: MutableState<String>,
	resolution: MutableState<String>,
): ApiResult<List<FlatlaySubmitDataBean>> {
	// Reads both states once, so later edits to ratio or resolution don't reach this batch.
	return BusinessSubmitFlows.submitFlatlayBatch(
		context,
		uris,
		ratio.readRatio(),
		resolution.readResolution(),
		bgHex,
	)
}

private fun MutableState<String>.readRatio(): String {
	return value
}

private fun MutableState<String>.readResolution(): String {
	return value
}
