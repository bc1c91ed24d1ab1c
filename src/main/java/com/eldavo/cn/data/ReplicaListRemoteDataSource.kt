/*
 * Maps a list request onto the body that AppApi.list takes and returns the raw response stream,
 * leaving response code checks to the caller, such as the list repository.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ReplicaListBodyBean
import com.eldavo.cn.network.bean.ReplicaListDataBean
import com.eldavo.cn.network.bean.ReplicaListRequestBean
import io.reactivex.rxjava3.core.Observable

/**
 * 复刻列表远程数据源。
 *
 * - **内部包含**：对 [AppApi.list] 的 RxJava Observable 封装与请求 body 映射。
 */
class ReplicaListRemoteDataSource(private val api: AppApi) {
  /**
   * Only page, pageNum and status are copied into the body.
   */
  fun list(req: ReplicaListRequestBean): Observable<BaseResponseBean<ReplicaListDataBean>> =
      api.list(
          ReplicaListBodyBean(
              page = req.page,
              pageNum = req.pageNum,
              status = req.status,
          )
      )
}
