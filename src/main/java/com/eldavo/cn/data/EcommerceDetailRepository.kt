/*
 * Loads an e-commerce detail and converts the response into an ApiResult. Transport failures pass
 * through, a non-success code becomes a business error, and a success is accepted only when its
 * data carries a uuid.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.EcommerceDetailDataBean
import com.eldavo.cn.network.bean.EcommerceDetailRequestBean
import com.eldavo.cn.network.wrapSafeApiCall

import io.reactivex.rxjava3.core.Observable

class EcommerceDetailRepository(
    private val remote: EcommerceDetailRemoteDataSource
) {
    fun detail(req: EcommerceDetailRequestBean): Observable<ApiResult<EcommerceDetailDataBean>> {
        return remote.detail(req).wrapSafeApiCall().map { result ->
            when (result) {
                is ApiResult.Failure -> result
                is ApiResult.Success -> {
                    val raw = result.value
                    val code = raw.code ?: 0
                    if (code != ApiStatusCode.SUCCESS) return@map ApiResult.Failure(ApiError.Business(code, raw.msg))
                    val data = raw.data
                    // isNullOrBlank rejects null, empty and whitespace-only values, so a reply
                    // with uuid " " is reported as a serialization error even though its status
                    // was success.
                    if (data == null || data.uuid.isNullOrBlank()) {
                        ApiResult.Failure(
                            ApiError.Serialization(IllegalStateException("ecommerce/detail success but uuid is empty"))
                        )
                    } else {
                        ApiResult.Success(data)
                    }
                }
            }
        }
    }
}
