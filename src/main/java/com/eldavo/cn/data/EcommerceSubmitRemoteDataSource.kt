/*
 * Turns a submit request into a UTF-8 JSON body and posts it through AppApi. Fields are copied
 * into EcommerceSubmitBodyBean, serialized by a dedicated Gson and wrapped as a RequestBody. The
 * raw envelope Observable goes back for the repository to check.
 */
package com.eldavo.cn.data

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceSubmitBodyBean
import com.eldavo.cn.network.bean.EcommerceSubmitRequestBean
import io.reactivex.rxjava3.core.Observable
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class EcommerceSubmitRemoteDataSource(
    private val api: AppApi,
) {

    /**
     * Date fields, if any, are written with this pattern instead of Gson's default.
     */
    private val gsonSubmit: Gson = GsonBuilder()
        .setDateFormat("yyyy-MM-dd HH:mm:ss")
        .create()

    fun submit(req: EcommerceSubmitRequestBean): Observable<BaseResponseBean<EcommerceDetailDataBean>> {
        // Only one image slot gets this list and the other stays null, and Gson's default settings
        // leave null fields out of the JSON.
        val uploaded = req.uploadedImageUrls
        // Uploaded images go to the second slot when a white background is needed, otherwise to the twelfth
        val body = EcommerceSubmitBodyBean(
            req.uuid,
            if (req.needsWhiteBg) uploaded else null,
            req.product,
            req.style,
            req.crowd,
            req.language,
            req.ratio,
            req.quantity,
            req.resolution,
            req.ecPlatform,
            req.region,
            if (req.needsWhiteBg) null else uploaded,
            req.needsWhiteBg,
        )
        val json = gsonSubmit.toJson(body)
        val reqBody: RequestBody = json.toRequestBody(JSON_MEDIA)
        return api.submitEcommerce(reqBody)
    }

    companion object {

        private val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()
    }
}
