/*
 * Gson model of ad configuration with nullable strings; the JvmName annotations give the getters
 * names that match the snake_case keys.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class ADConfigBean(
    @SerializedName("kp_xxl") @get:JvmName("getKp_xxl") val kpXxl: String? = null,
    @SerializedName("cp_xxl") @get:JvmName("getCp_xxl") val cpXxl: String? = null,
    @SerializedName("cp_hd") @get:JvmName("getCp_hd") val cpHd: String? = null,
    @SerializedName("jl_clock_preview") @get:JvmName("getJl_clock_preview") val jlClockPreview: String? = null,
)
