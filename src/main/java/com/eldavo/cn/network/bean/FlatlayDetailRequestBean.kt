/*
 * Wraps the same single non-null uuids list as FlatlayDetailBodyBean, declared on one line.
 */
package com.eldavo.cn.network.bean

data class FlatlayDetailRequestBean(val uuids: List<String>)
