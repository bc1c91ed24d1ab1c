/*
 * Same fields as UnderstandImageBodyBean, but without its image_url JSON name.
 */
package com.eldavo.cn.network.bean

data class UnderstandImageRequestBean(
    val imageUrl: String,
    val second: Int,
)
