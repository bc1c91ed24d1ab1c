package com.eldavo.cn.network.bean

/**
 * 作品的攻略等详情
 */
data class TaskQueryTravelTipsBean(
    val bestTime: String? = null,           // 推荐拍摄时间
    val photographyAdvice: String? = null,  // 拍摄建议
    val transportation: String? = null,     // 交通与住宿
    val clothingAdvice: String? = null,     // 着装指南
    val localFood: List<String>? = null     // 美食推荐
)
