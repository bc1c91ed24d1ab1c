/*
 * Gson response wrapper for an action imitation result; alternate names accept the payload under
 * data or result, and the elapsed time in either key style.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ActionImitationResultDataBean(
    val code: Int? = null,
    @SerializedName(value = "data", alternate = ["result"])
    val innerData: ActionImitationResultInnerDataBean? = null,
    val message: String? = null,
    val requestId: String? = null,
    val status: Int? = null,
    @SerializedName(value = "time_elapsed", alternate = ["timeElapsed"])
    val timeElapsed: String? = null
)
