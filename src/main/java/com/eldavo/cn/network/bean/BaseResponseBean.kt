/*
 * Generic wrapper whose fields all default to null; Gson reads msg from either "msg" or "message".
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class BaseResponseBean<T>(
    val code: Int? = null,
    @SerializedName(value = "msg", alternate = ["message"]) val msg: String? = null,
    val data: T? = null,
    val hasNext: Int? = null
)
