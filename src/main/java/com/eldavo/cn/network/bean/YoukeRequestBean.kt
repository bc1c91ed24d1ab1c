/*
 * Fieldless plain class; its instances hold no state and compare by identity.
 */
package com.eldavo.cn.network.bean

class YoukeRequestBean
