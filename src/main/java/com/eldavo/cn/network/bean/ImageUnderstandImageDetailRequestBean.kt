/*
 * Wraps a single uuid string and carries no Gson serialisation annotations.
 */
package com.eldavo.cn.network.bean

data class ImageUnderstandImageDetailRequestBean(
    val uuid: String,
)
