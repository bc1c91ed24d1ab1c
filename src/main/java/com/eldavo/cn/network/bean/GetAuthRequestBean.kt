package com.eldavo.cn.network.bean

/**
 * 获取模型访问凭证的请求参数模型
 *
 * @property cgiToken 通行证票据
 * @property grantType 授权类型
 */
data class GetAuthRequestBean(
    val cgiToken: String,
    val grantType: String = "user_credential",
)
