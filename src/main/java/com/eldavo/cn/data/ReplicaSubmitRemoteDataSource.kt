/*
 * Maps a submit request onto the body that AppApi.submit takes and returns the raw response stream
 * without checking its code, which is left to the caller.
 */
package com.eldavo.cn.data

import com.eldavo.cn.network.AppApi
import com.eldavo.cn.network.bean.BaseResponseBean
import com.eldavo.cn.network.bean.ReplicaSubmitBodyBean
import com.eldavo.cn.network.bean.ReplicaSubmitDataBean
import com.eldavo.cn.network.bean.ReplicaSubmitRequestBean
import io.reactivex.rxjava3.core.Observable

/**
 * 复刻任务提交远程数据源。
 *
 * - **内部包含**：对 [AppApi.submit] 的 RxJava Observable 封装与请求 body 映射。
 */
class ReplicaSubmitRemoteDataSource(private val api: AppApi) {
  /**
   * All six fields are copied one to one: image URL, ratio, resolution, prompt, video URL and
   * seconds.
   */
  fun submit(req: ReplicaSubmitRequestBean): Observable<BaseResponseBean<ReplicaSubmitDataBean>> =
      api.submit(
          ReplicaSubmitBodyBean(
              imageUrl = req.imageUrl,
              ratio = req.ratio,
              resolution = req.resolution,
              prompt = req.prompt,
              videoUrl = req.videoUrl,
              second = req.second,
          )
      )
}
