/*
 * Does the same for WeChat Pay: on success it saves the order number and schedules a check.
 */
package com.eldavo.cn

fun launchWechatPayResult(result: Result<Unit>, orderSn: String, activity: WebActivity) {
    if (result.isSuccess) {
        AppContext.getInstance().spHelper.setKeyValue("NEED_CHECK_PAY_ORDER", orderSn)
        activity.schedulePendingOrderCheck(orderSn)
    } else {
        // A failure with no exception message is shown as a cancellation.
        val msg = result.exceptionOrNull()?.message ?: "支付取消"
        activity.showToast(msg)
    }
}
