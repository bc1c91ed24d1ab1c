/*
 * Maps the paged template list envelope into ApiResult<TemplateListDataBean>. Unlike the
 * repositories that compare against ApiStatusCode.SUCCESS, this one leaves the decision to
 * isEnvelopeSuccess, so any code that function accepts counts as success here. Upstream failures
 * still pass through with their original error.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.TemplateListDataBean
import com.eldavo.cn.network.bean.TemplateListRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 按 [ApiStatusCode.isEnvelopeSuccess] 判定成功；成功但 `data` 为空视为解析失败。
 */
class TemplateListRepository(
    private val remote: TemplateListRemoteDataSource,
) {
    fun list(req: TemplateListRequestBean): Observable<ApiResult<TemplateListDataBean>> =
        remote.list(req)
            .wrapSafeApiCall()
            .map { net ->
                when (net) {
                    is ApiResult.Failure -> ApiResult.Failure(net.error)
                    is ApiResult.Success -> {
                        val body = net.value
                        // The code stays nullable so that isEnvelopeSuccess sees the null itself.
                        // It is replaced by 0 only when the Business error is built, so a null
                        // code that isEnvelopeSuccess rejects surfaces as Business(0, msg).
                        val code = body.code
                        if (!ApiStatusCode.isEnvelopeSuccess(code)) {
                            ApiResult.Failure(
                                ApiError.Business(code ?: 0, body.msg),
                            )
                        } else {
                            val d = body.data
                            // Even an accepted code yields a Serialization failure when data is
                            // missing, so a Success never carries a null list payload.
                            if (d == null) {
                                ApiResult.Failure(
                                    ApiError.Serialization(
                                        IllegalStateException(
                                            "templateList success but data is null",
                                        ),
                                    ),
                                )
                            } else {
                                ApiResult.Success(d)
                            }
                        }
                    }
                }
            }
}
