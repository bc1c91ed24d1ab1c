/*
 * Has the same single uuid field as ReplicaDetailBodyBean, so both give the same JSON shape.
 */
package com.eldavo.cn.network.bean

data class ReplicaDetailRequestBean(
    val uuid: String
)
