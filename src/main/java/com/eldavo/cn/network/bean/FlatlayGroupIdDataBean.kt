/*
 * Holds an optional group id, mapped to the group_id key through SerializedName and null by
 * default.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class FlatlayGroupIdDataBean(
    @SerializedName("group_id")
    val groupId: String? = null
)
