/*
 * PaymentPlanRequestBean declares no properties, so every instance carries no data.
 */
package com.eldavo.cn.network.bean

class PaymentPlanRequestBean
