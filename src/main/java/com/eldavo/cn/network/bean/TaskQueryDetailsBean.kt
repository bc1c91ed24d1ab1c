/*
 * Holds optional descriptive fields about a place; each is a nullable String that defaults to null
 * when absent.
 */
package com.eldavo.cn.network.bean

data class TaskQueryDetailsBean(
    val builtYear: String? = null,
    val style: String? = null,
    val capacity: String? = null,
    val history: String? = null,
    val renaissance: String? = null,
    val architectNote: String? = null,
    val culturalSignificance: String? = null,
    val placeName: String? = null
)
