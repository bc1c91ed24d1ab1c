/*
 * Groups an image URL, a prompt, ratio and resolution text, and two integers into one request.
 */
package com.eldavo.cn.network.bean

data class UnderstandVideoRequestBean(
    val imageUrl: String,
    val ratio: String,
    val resolution: String,
    val understandPrompt: String,
    val draft: Int,
    val second: Int
) {
}
