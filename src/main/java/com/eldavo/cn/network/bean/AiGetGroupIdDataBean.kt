/*
 * Holds one nullable group id, which Gson maps from the JSON key group_id.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

data class AiGetGroupIdDataBean(
    @SerializedName("group_id") val groupId: String? = null
)
