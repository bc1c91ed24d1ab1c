package com.eldavo.cn.network.bean

import java.io.Serializable

data class VersionCheckDataBean(
    val description: String? = null,
    val updateUrl: String? = null,
    val forceUpdate: String? = null,
    val isUpdate: String? = null
) : Serializable {
    /**
     * True only for exactly "1"; null or any other value means false.
     */
    fun hasUpdate(): Boolean = isUpdate == "1"
    fun isForceUpdate(): Boolean = forceUpdate == "1"
    /**
     * Nulls join as empty, so a null field and "" give the same signature.
     */
    fun signature(): String =
        listOf(description, updateUrl, forceUpdate, isUpdate)
            .joinToString("|") { it.orEmpty() }
}
