package com.eldavo.cn.network.bean

/**
 * Every field is nullable and defaults to null, so a partial or empty response still builds;
 * callers must null-check each value.
 */
data class UserInfoBean(
    val userId: String? = null,        // 用户ID
    val nick: String? = null,         // 昵称
    val heading: String? = null,      // 头像
    val sex: Int? = null,             // 性别
    val vip: Int? = null,
    val isVip: String? = null,         // VIP 标识
    val expTime: String? = null,       // VIP 过期时间（可能为 null）
    val token: String? = null,
    val loginType: String? = null,    // 登录类型
    val bindType: String? = null,
    val isbind: String? = null,
    val loginName: String? = null,    // 登录名
    val vipStatus: String? = null,     // VIP 状态
    val points: Int? = null,          // 积分
    val phone: String? = null,
    val createtime:String? = null,
)
