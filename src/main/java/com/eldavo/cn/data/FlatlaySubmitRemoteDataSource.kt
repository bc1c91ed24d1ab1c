package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.FlatlaySubmitBodyBean
import com.eldavo.cn.network.bean.FlatlaySubmitDataBean
import com.eldavo.cn.network.bean.FlatlaySubmitRequestBean
import io.reactivex.rxjava3.core.Observable

/** 平铺提交。 */
class FlatlaySubmitRemoteDataSource(
    private val api: AppApi,
) {
    /**
     * Copies imageUrls, ratio, resolution, backgroundColor and groupId into the body as given;
     * nothing is validated or defaulted here.
     */
    fun submit(req: FlatlaySubmitRequestBean): Observable<BaseResponseBean<FlatlaySubmitDataBean>> =
        api.submit(
            FlatlaySubmitBodyBean(
                imageUrl = req.imageUrls,
                ratio = req.ratio,
                resolution = req.resolution,
                backgroundColor = req.backgroundColor,
                groupId = req.groupId,
            ),
        )
}
