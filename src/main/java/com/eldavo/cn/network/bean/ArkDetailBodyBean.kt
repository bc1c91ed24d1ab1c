/*
 * One required uuid string, which Gson maps under the JSON key uuid.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ArkDetailBodyBean(@SerializedName("uuid") val uuid: String)
