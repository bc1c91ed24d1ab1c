/*
 * Maps an e-commerce detail request into the network body and returns the raw response without
 * checking it.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.EcommerceDetailBodyBean
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceDetailRequestBean

import io.reactivex.rxjava3.core.Observable

class EcommerceDetailRemoteDataSource(
    private val api: AppApi
) {
    fun detail(req: EcommerceDetailRequestBean): Observable<BaseResponseBean<EcommerceDetailDataBean>> {
        // Only uuid and type are forwarded; both are copied unchanged.
        val body = EcommerceDetailBodyBean(
            uuid = req.uuid,
            type = req.type
        )
        return api.detail(body)
    }
}
