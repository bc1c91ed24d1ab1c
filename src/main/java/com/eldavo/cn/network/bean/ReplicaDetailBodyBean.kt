/*
 * Wraps a single required uuid string as a request body for replica details.
 */
package com.eldavo.cn.network.bean

data class ReplicaDetailBodyBean(
    val uuid: String
)
