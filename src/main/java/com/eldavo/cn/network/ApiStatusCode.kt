/*
 * Lists the envelope status codes the API returns, groups some of them, and maps each one to a
 * default message. isEnvelopeSuccess decides which envelope codes count as a success. isAuthCode
 * tests a code against a private set of credential-failure codes. defaultMessage turns any code
 * into text, with a generic fallback for codes it does not list.
 */
package com.eldavo.cn.network

/**
 * 接口约定状态码（信封 `code`）及其默认提示文案。
 */
object ApiStatusCode {
    const val SIGN_VERIFY_FAILED = 101

    const val SERVER_UNAVAILABLE = 102

    const val ACCESS_TOKEN_INVALID = 103

    const val ACCESS_TOKEN_NOT_FOUND = 104

    const val ACCESS_TOKEN_EMPTY = 105

    const val APPLE_PAY_NO_ORDER = 106

    const val APPLE_PAY_VERIFY_FAILED = 107

    const val INVALID_REQUEST = 110

    const val INVALID_PARAM = 111

    const val REQUEST_TIMEOUT = 112

    const val METHOD_NOT_ALLOWED = 113

    const val CONTINUE_OP_FAILED = 114

    const val PLAN_NOT_EFFECTIVE = 115

    const val ALREADY_SUBSCRIBED = 116

    /**
     * FAILED and SUCCESS are the only codes isEnvelopeSuccess accepts.
     */
    const val FAILED = 0

    const val SUCCESS = 1

    const val VIP_REQUIRED = 304

    const val IMAGE_CODE_INVALID = 210

    const val SMS_CODE_INVALID = 207

    const val LOGIN_DEVICE_LIMIT = 203

    const val SMS_CODE_DAILY_LIMIT = 227

    const val ACCOUNT_LOGGED_OUT = 225

    const val ACCOUNT_DISABLED = 204

    const val USER_TOKEN_INVALID = 201

    const val USER_TOKEN_NOT_FOUND = 202

    const val USER_TOKEN_EMPTY = 220

    const val CHANNEL_INVALID = 224

    const val REPORT_RETRY = 301

    const val TRIAL_USED_UP = 421
    const val MONTHLY_QUOTA_USED_UP = 422

    /** 表示登录凭证失效的状态码。 */
    private val authCodes: Set<Int> = setOf(
        ACCESS_TOKEN_INVALID,
        ACCESS_TOKEN_NOT_FOUND,
        ACCESS_TOKEN_EMPTY,
        USER_TOKEN_INVALID,
        USER_TOKEN_NOT_FOUND,
        USER_TOKEN_EMPTY,
        ACCOUNT_LOGGED_OUT,
    )

    fun isEnvelopeSuccess(code: Int?): Boolean {
        // A missing code is never treated as a success.
        if (code == null) return false
        // For example, 1 and 0 both return true, while 304 or any other code returns false.
        return code == SUCCESS || code == FAILED
    }

    /**
     * For example, 225 returns true because ACCOUNT_LOGGED_OUT is in authCodes, while 204 returns
     * false.
     */
    fun isAuthCode(code: Int): Boolean = code in authCodes

    fun defaultMessage(code: Int): String = when (code) {
        FAILED -> "请求失败"
        SUCCESS -> "请求成功"
        SMS_CODE_INVALID -> "短信验证码错误"
        IMAGE_CODE_INVALID -> "图片验证码错误"
        USER_TOKEN_EMPTY -> "用户token不能为空"
        SMS_CODE_DAILY_LIMIT -> "今日短信验证码已达上限"
        REPORT_RETRY -> "请勿重复举报"
        VIP_REQUIRED -> "此功能为会员功能，请先开通会员"
        CHANNEL_INVALID -> "渠道无效"
        ACCOUNT_LOGGED_OUT -> "该账号已注销"
        // TRIAL_USED_UP (421) and MONTHLY_QUOTA_USED_UP (422) map to the same text.
        TRIAL_USED_UP -> "本月次数已用完"
        MONTHLY_QUOTA_USED_UP -> "本月次数已用完"
        SIGN_VERIFY_FAILED -> "验签失败"
        SERVER_UNAVAILABLE -> "无法连接服务器，请刷新"
        ACCESS_TOKEN_INVALID -> "access_token失效"
        ACCESS_TOKEN_NOT_FOUND -> "access_token不存在"
        ACCESS_TOKEN_EMPTY -> "access_token不能为空"
        APPLE_PAY_NO_ORDER -> "无效订单"
        APPLE_PAY_VERIFY_FAILED -> "苹果验证失败"
        INVALID_REQUEST -> "非法请求"
        INVALID_PARAM -> "参数错误"
        REQUEST_TIMEOUT -> "接口超时"
        METHOD_NOT_ALLOWED -> "请求方法错误"
        CONTINUE_OP_FAILED -> "续费操作失败"
        PLAN_NOT_EFFECTIVE -> "变更套餐未生效"
        ALREADY_SUBSCRIBED -> "当前已订阅，无需重复订阅"
        USER_TOKEN_INVALID -> "用户token失效"
        USER_TOKEN_NOT_FOUND -> "用户token不存在"
        LOGIN_DEVICE_LIMIT -> "该账号已超出设备数量限制"
        ACCOUNT_DISABLED -> "该账号已经停用"
        else -> "业务错误($code)"
    }
}
