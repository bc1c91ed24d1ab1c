/*
 * Gathers a place's result fields and nests the weather, details, travel-tips and
 * similar-candidate beans.
 */
package com.eldavo.cn.network.bean

/**
 * Every property is nullable and defaults to null, so any subset may be absent.
 */
data class TaskQueryResultBean(
    val name: String? = null,
    val location: String? = null,
    val city: String? = null,
    val country: String? = null,
    val coordinates: String? = null,
    val confidence: Double? = null,
    val category: String? = null,
    val tags: List<String>? = null,
    val rating: Double? = null,
    val description: String? = null,
    val weather: TaskQueryWeatherBean? = null,
    val ticketPrice: String? = null,
    val duration: String? = null,
    val details: TaskQueryDetailsBean? = null,
    val travelTips: TaskQueryTravelTipsBean? = null,
    val nearbySpots: List<String>? = null,
    val similarCandidates: List<TaskQuerySimilarCandidateBean>? = null
)
