/*
 * Wraps the remote list call with wrapSafeApiCall and folds each response into one ApiResult, so
 * callers see transport, business and empty-data failures through a single type.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.ApiError
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.ApiStatusCode
import com.eldavo.cn.network.bean.ReplicaListDataBean
import com.eldavo.cn.network.bean.ReplicaListRequestBean
import com.eldavo.cn.network.wrapSafeApiCall
import io.reactivex.rxjava3.core.Observable

/**
 * 复刻页列表 Repository。
 *
 * - **内部包含**：[ReplicaListRemoteDataSource] 与 [wrapSafeApiCall]、成功 `code` 校验。
 */
class ReplicaListRepository(private val remote: ReplicaListRemoteDataSource) {
  fun list(req: ReplicaListRequestBean): Observable<ApiResult<ReplicaListDataBean>> =
      remote.list(req).wrapSafeApiCall().map { inner ->
        when (inner) {
          is ApiResult.Failure -> inner
          is ApiResult.Success -> {
            // A missing code becomes 0, so it counts as success only if ApiStatusCode.SUCCESS is
            // 0.
            val code = inner.value.code ?: 0
            if (code != ApiStatusCode.SUCCESS) {
              ApiResult.Failure(ApiError.Business(code, inner.value.msg))
            } else {
              // A success code with null data is reported as a serialization failure instead of
              // being passed on.
              val data = inner.value.data ?: return@map ApiResult.Failure(
                  ApiError.Serialization(IllegalStateException("replica/list success but data is null"))
              )
              ApiResult.Success(data)
            }
          }
        }
      }
}
