/*
 * Holds a mobile number and code, both required and non-null, as login body fields.
 */
package com.eldavo.cn.network.bean

data class PhoneLoginBodyBean(
    val mobile: String,
    val code: String
)
