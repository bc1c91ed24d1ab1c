/*
 * Holds the app configuration that Gson reads from a JSON response into one immutable object. Each
 * field takes its value from the JSON key named in its @SerializedName annotation, or from its own
 * property name when it has none, so renaming an unannotated property changes the key it reads.
 * Several getters carry @get:JvmName, so Java callers see snake_case names such as getAd_config
 * while Kotlin code keeps using the camelCase property; changing or removing one breaks those Java
 * call sites. The nested adConfig and hs objects are parsed the same way and stay null when their
 * keys are absent.
 */
package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, which Gson can
 * use; a key missing from the JSON then keeps its default. For example, lockAppInterval is 3 and
 * unlockAppInterval is 15, the other Int fields are 0, and the String and object fields are null.
 */
data class AppConfigDataBean(
    @SerializedName("is_to_vip_page") val isToVipPage: String? = null,
    @SerializedName("jc_url") val jcUrl: String? = null,
    @SerializedName("task_lock_jc_url") val taskLockJcUrl: String? = null,
    @SerializedName("desktop_stiker_jc_url") val desktopStickerJcUrl: String? = null,
    @get:JvmName("getAd_is_csj_jh")
    @SerializedName("ad_is_csj_jh") val adIsCsjJh: String? = null,
    val yzm: String? = null,
    @SerializedName("vurl") val vurl: String? = null,
    @get:JvmName("getWx_pay_base")
    @SerializedName("wx_pay_base") val wxPayBase: String? = null,
    val ad: String? = null,
    @get:JvmName("getIs_hide_home_map")
    @SerializedName("is_hide_home_map") val isHideHomeMap: String? = null,
    val name: String? = null,
    val share: String? = null,
    @get:JvmName("getBaseacturl")
    @SerializedName("baseacturl") val baseActUrl: String? = null,
    val status: String? = null,
    val version: String? = null,
    val kfqq: String? = null,
    val qunqq: String? = null,
    val azkey: String? = null,
    val ioskey: String? = null,
    @SerializedName("refuseMsg") val refuseMsg: String? = null,
    val kf: String? = null,
    val kpff: String? = null,
    @SerializedName("zwwxy") val zwwxy: String? = null,
    @SerializedName("privacypolicy") val privacyPolicy: String? = null,
    @SerializedName("useragreement") val userAgreement: String? = null,
    @SerializedName("open_pay_money") val openPayMoney: String? = null,
    @SerializedName("open_vip_style") val openVipStyle: String? = null,
    @SerializedName("is_show_activity") val isShowActivity: String? = null,
    @SerializedName("keep_alive_interval") val keepAliveInterval: Int = 0,
    @SerializedName("lock_app_interval") val lockAppInterval: Int = 3,
    @SerializedName("unlock_app_interval") val unlockAppInterval: Int = 15,
    @get:JvmName("getReport_location_interval")
    @SerializedName("report_location_interval") val reportLocationInterval: Int = 0,
    @SerializedName("report_battery_interval") val reportBatteryInterval: Int = 0,
    @get:JvmName("getReport_appuse_interval")
    @SerializedName("report_appuse_interval") val reportAppuseInterval: Int = 0,
    @SerializedName("last_login_way") val lastLoginWay: Int = 0,
    @SerializedName("is_show_doll") val isShowDoll: Int = 0,
    @SerializedName("address_reverse") val addressReverse: String? = null,
    @SerializedName("chat_open") val chatOpen: String? = null,
    @get:JvmName("getAd_config")
    @SerializedName("ad_config") val adConfig: ADConfigBean? = null,
    @SerializedName("refresh_component_interval") val refreshComponentInterval: Int = 0,
    @SerializedName("is_show_share_activity") val isShowShareActivity: Int = 0,
    @SerializedName("sweet_creation") val sweetCreation: String? = null,
    @SerializedName("share_eran") val shareEran: String? = null,
    val hs: AppConfigHsBean? = null
)
