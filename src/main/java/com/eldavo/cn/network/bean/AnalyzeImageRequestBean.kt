/*
 * Required image URL and region pair, with no Gson key annotations, unlike AnalyzeImageBodyBean.
 */
package com.eldavo.cn.network.bean

data class AnalyzeImageRequestBean(
    val imageUrl: String,
    val region: String
)
