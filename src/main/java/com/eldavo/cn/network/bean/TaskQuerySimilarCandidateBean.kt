/*
 * Describes one entry of a result's similarCandidates list; every field is nullable, defaulting to
 * null.
 */
package com.eldavo.cn.network.bean

data class TaskQuerySimilarCandidateBean(
    val id: String? = null,
    val name: String? = null,
    val location: String? = null,
    val image: String? = null,
    val similarity: Double? = null,
    val reason: String? = null
)
