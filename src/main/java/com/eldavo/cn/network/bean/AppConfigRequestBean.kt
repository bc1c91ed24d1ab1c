/*
 * A class with no fields or members, so its instances carry no data.
 */
package com.eldavo.cn.network.bean

class AppConfigRequestBean
