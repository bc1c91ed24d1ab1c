/*
 * Asks the payment repository to check an order by number, suspending until its first emitted
 * result.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult

import kotlinx.coroutines.rx3.awaitFirst

internal suspend fun checkOrderResult(orderSn: String): ApiResult<Unit> {
    return AppContainer.paymentRepository.checkOrder(orderSn).awaitFirst()
}
