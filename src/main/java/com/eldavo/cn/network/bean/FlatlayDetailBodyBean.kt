/*
 * Carries a non-null list of uuids; the constructor places no limit on its size.
 */
package com.eldavo.cn.network.bean

data class FlatlayDetailBodyBean(
    val uuids: List<String>
)
