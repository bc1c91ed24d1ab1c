/*
 * Request body that picks one detail record by its required uuid.
 */
package com.eldavo.cn.network.bean

data class ImageUnderstandVideoDetailRequestBean(
    val uuid: String,
)
