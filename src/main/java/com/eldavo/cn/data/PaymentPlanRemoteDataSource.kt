/*
 * Forwards the payment plan request to AppApi and returns the raw envelope, whose data list may be
 * null.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.PaymentPlanItemBean
import com.eldavo.cn.network.bean.PaymentPlanRequestBean
import io.reactivex.rxjava3.core.Observable

class PaymentPlanRemoteDataSource(
    private val api: AppApi,
) {
    fun plan(req: PaymentPlanRequestBean): Observable<BaseResponseBean<List<PaymentPlanItemBean>?>> =
        api.plan()
}
