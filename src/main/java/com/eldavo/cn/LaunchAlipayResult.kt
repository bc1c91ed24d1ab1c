/*
 * Handles an Alipay result status: on success it saves the order number under NEED_CHECK_PAY_ORDER
 * and schedules an order check; otherwise it shows a toast.
 */
package com.eldavo.cn

fun launchAlipayResult(status: String, orderSn: String, activity: WebActivity) {
    // Alipay result codes: 9000 = paid, 6001 = cancelled by the user
    if (status == "9000") {
        AppContext.getInstance().spHelper.setKeyValue("NEED_CHECK_PAY_ORDER", orderSn)
        activity.schedulePendingOrderCheck(orderSn)
    } else if (status == "6001") {
        activity.showToast("支付取消")
    } else {
        activity.showToast("支付失败: $status")
    }
}
