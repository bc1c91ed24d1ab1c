/*
 * Batches sit in a Compose state list, so composables reading it recompose on changes.
 */
package com.eldavo.cn

import androidx.compose.runtime.mutableStateListOf

/** 进程内存：平铺大图批次（与详情页任务同生命周期，退出应用即清空） */
internal object EcommerceTiledStore {
    val batches = mutableStateListOf<TiledBatch>()
}
