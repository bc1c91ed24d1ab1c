/*
 * Holds an optional API key and endpoint id, both defaulting to null.
 */
package com.eldavo.cn.network.bean

data class AppConfigHsBean(
    val apiKey: String? = null,
    val endpointId: String? = null
)
