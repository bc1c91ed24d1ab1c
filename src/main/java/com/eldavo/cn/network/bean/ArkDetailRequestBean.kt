/*
 * One required uuid string, with no Gson annotation on its field.
 */
package com.eldavo.cn.network.bean

data class ArkDetailRequestBean(val uuid: String)
