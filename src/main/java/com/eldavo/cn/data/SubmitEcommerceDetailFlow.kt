/*
 * Submits an e-commerce detail generation job in a fixed order. It rejects an empty image list,
 * checks quota, moderates six text fields and fetches a uuid. It then uploads each product image
 * and submits one request holding the uuid, the URLs, the texts and the options. The first Failure
 * at any step is returned as is, so no image is uploaded until the checks and the uuid succeed.
 */
package com.eldavo.cn.data

import android.content.Context
import android.net.Uri
import com.eldavo.cn.R
import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.CheckNumBodyBean
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceSubmitRequestBean
import com.eldavo.cn.network.bean.EcommerceUuidRequestBean
import kotlinx.coroutines.rx3.awaitFirst

/**
 * 电商详情业务：次数校验 + 文本审核 → 获取 uuid → 逐张预签名上传商品图 → 提交生成请求。
 */
suspend fun submitEcommerceDetail(
    productUris: List<Uri>,
    quantity: Int,
    resolution: String,
    needsWhiteBg: Boolean,
    product: String,
    style: String,
    crowd: String,
    language: String,
    ecPlatform: String,
    region: String,
    context: Context,
    ratio: String
): ApiResult<EcommerceDetailDataBean> {
    // An empty list fails locally as ApiError.Unknown before any network call, using a localized
    // message.
    if (productUris.isEmpty()) {
        return ApiResult.Failure(
            ApiError.Unknown(IllegalArgumentException(BusinessSubmitFlows.appString(R.string.error_select_product_images)))
        )
    }

    // originalQuantity is the number of selected images and is sent separately from quantity.
    val preCheck = BusinessSubmitFlows.checkNum(
        CheckNumBodyBean(
            "ecommerce",
            quantity.toString(),
            resolution = resolution,
            originalQuantity = productUris.size.toString(),
            needWhiteBg = needsWhiteBg
        )
    )
    if (preCheck is ApiResult.Failure) return preCheck

    val modTexts = BusinessSubmitFlows.moderateTextIfNeeded(
        "EcommerceDetailSubmit",
        product,
        style,
        crowd,
        language,
        ecPlatform,
        region
    )
    if (modTexts is ApiResult.Failure) return modTexts

    val uuidResult = AppContainer.ecommerceUuidRepository.uuid(EcommerceUuidRequestBean()).awaitFirst()
    // A null or whitespace-only uuid becomes "" here, and the check below turns that into a
    // Serialization failure.
    val uuid = when (uuidResult) {
        is ApiResult.Failure -> return uuidResult
        is ApiResult.Success -> uuidResult.value.uuid?.trim().orEmpty()
    }
    if (uuid.isEmpty()) {
        return ApiResult.Failure(
            ApiError.Serialization(IllegalStateException(BusinessSubmitFlows.appString(R.string.error_uuid_empty)))
        )
    }

    val presignedRepo = AppContainer.presignedUrlRepository
    val urls = ArrayList<String>()
    // Uploads run one at a time in list order, so urls keeps the order of productUris. For
    // example, three images give three URLs. A failure on the second image returns at once, and
    // the first URL is never submitted.
    for (uri in productUris) {
        when (val up = PresignedUploadHelper.uploadUriToPublicUrl(context, presignedRepo, uri, "image")) {
            is ApiResult.Failure -> return up
            is ApiResult.Success -> urls.add(up.value)
        }
    }

    val submitBody = EcommerceSubmitRequestBean(
        uuid,
        urls,
        product,
        style,
        crowd,
        language,
        ratio,
        quantity,
        resolution,
        ecPlatform,
        region,
        needsWhiteBg
    )
    // Here quantity is sent as an Int, while checkNum received it as a string.
    return AppContainer.ecommerceSubmitRepository.submit(submitBody).awaitFirst()
}
