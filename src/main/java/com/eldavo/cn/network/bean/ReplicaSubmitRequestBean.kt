/*
 * Same fields as ReplicaSubmitBodyBean, but without the snake_case key annotations.
 */
package com.eldavo.cn.network.bean

data class ReplicaSubmitRequestBean(
    val imageUrl: List<String>,
    val ratio: String,
    val resolution: String,
    val prompt: String,
    val videoUrl: String,
    val second: Int,
)
