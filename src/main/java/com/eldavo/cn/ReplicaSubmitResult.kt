/*
 * Submits a replica request through BusinessSubmitFlows.submitReplica and returns its ApiResult
 * unchanged, so callers handle success and failure.
 */
package com.eldavo.cn

import android.content.Context
import com.eldavo.cn.data.BusinessSubmitFlows
import com.eldavo.cn.data.ReplicaSubmitRequest
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.ReplicaSubmitDataBean

internal suspend fun replicaSubmitResult(
    context: Context,
    request: ReplicaSubmitRequest,
): ApiResult<ReplicaSubmitDataBean> = BusinessSubmitFlows.submitReplica(context, request)
