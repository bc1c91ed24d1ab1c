/*
 * Declares a request type with no properties, so each instance carries no data.
 */
package com.eldavo.cn.network.bean

class FlatlayGroupIdRequestBean
