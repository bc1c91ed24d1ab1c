/*
 * Shows a loading dialog and sets a busy flag while an order is created and paid.
 */
package com.eldavo.cn

internal suspend fun WebActivity.startRechargeOrder(
    vid: String,
    payType: String,
    mode: String,
    activityId: String
) {
    isCreatingOrder = true
    showPaymentLoadingDialog()
    try {
        createOrderAndPay(
            vid = vid,
            payType = payType,
            mode = mode,
            activityId = activityId
        )
    } finally {
        // The finally block still runs when createOrderAndPay throws or is cancelled, so the flag
        // and dialog are always cleared.
        isCreatingOrder = false
        dismissPaymentLoadingDialog()
    }
}
