/*
 * Declares a request type with no properties, so its instances carry no data.
 */
package com.eldavo.cn.network.bean

class EcommerceUuidRequestBean
