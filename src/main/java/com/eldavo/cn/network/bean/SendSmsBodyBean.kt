package com.eldavo.cn.network.bean

/**
 * 发送验证码请求体
 */
data class SendSmsBodyBean(
    val mobile: String,
    val captchatoken: String,
    val tokenvv: String,
)
