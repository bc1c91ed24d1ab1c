package com.eldavo.cn.network.bean

/**
 * 天气信息
 */
data class TaskQueryWeatherBean(
    val temp: String? = null,       // 温度
    val condition: String? = null   // 天气状况
)
