/*
 * Suspending entry point that returns the result of RecordListLoaders.loadReplicaWorks unchanged.
 */
package com.eldavo.cn

import com.eldavo.cn.data.RecordListLoaders

suspend fun loadReplicaWorksRequest() = RecordListLoaders.loadReplicaWorks()
