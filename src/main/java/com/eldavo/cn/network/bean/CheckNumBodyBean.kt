package com.eldavo.cn.network.bean

import com.google.gson.annotations.SerializedName

/**
 * 校验数量请求体
 */
data class CheckNumBodyBean(
    val type:String, // 生成类型
    val quantity:String? = null, // 头像数量
    val count:String? = null, //virtual/text_prompt 的生成数量
    val second:String? = null, // 图像生成时长
    val resolution:String? = null, // 图像。virtual。text_prompt。生成分辨率
    @SerializedName("original_quantity")
    val originalQuantity: String? = null, // 原始图片数量
    @SerializedName("need_white_bg")
    val needWhiteBg:Boolean? = null
)
