/*
 * Validates the group-id response on top of wrapSafeApiCall, which already turns the call into
 * ApiResult values. Failures from the wrapper pass through unchanged. A Success is then split on
 * its business code, with a missing code counting as 0.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.AiGetGroupIdDataBean
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 统一把业务失败（`code` 非 1）转成 [ApiError.Business]，把畸形响应
 * （`code == 1` 但 `data==null` 或 `data.group_id` 为空）转成 [ApiError.Serialization]。
 */
class AiGetGroupIdRepository(private val remote: AiGetGroupIdRemoteDataSource) {
    fun getGroupId(): Observable<ApiResult<AiGetGroupIdDataBean>> =
        remote.getGroupId()
            .wrapSafeApiCall()
            .map { raw ->
                when (raw) {
                    is ApiResult.Success<BaseResponseBean<AiGetGroupIdDataBean>> -> {
                        val br = raw.value
                        when (br.code ?: 0) {
                            ApiStatusCode.SUCCESS -> {
                                val bean = br.data
                                // isNullOrBlank rejects null, "" and whitespace-only ids alike.
                                // For example, a SUCCESS body carrying group_id "  " still yields
                                // a Serialization failure, so callers never receive a blank id.
                                if (bean == null || bean.groupId.isNullOrBlank()) {
                                    ApiResult.Failure(
                                        ApiError.Serialization(
                                            IllegalStateException("ai/get_group_id success but group_id is empty"),
                                        ),
                                    )
                                } else {
                                    ApiResult.Success(bean)
                                }
                            }
                            else -> ApiResult.Failure(
                                ApiError.Business(
                                    code = br.code ?: 0,
                                    serverMessage = br.msg,
                                ),
                            )
                        }
                    }
                    is ApiResult.Failure -> raw
                }
            }
}
