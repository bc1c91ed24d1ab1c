package com.eldavo.cn.network.bean

/**
 * Role record of id, name, avatar and type, each nullable with a null default.
 */
data class YoukeRoleInfoBean(
    val id: Int? = null,
    val name: String? = null,
    val avatar: String? = null,
    val type: Int? = null
)
