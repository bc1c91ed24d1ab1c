package com.eldavo.cn

import com.eldavo.cn.network.ApiResult

/** 加载动作模仿作品记录。 */
suspend fun loadImitationHistory(): ApiResult<List<ImitationWorkRecord>> =
    com.eldavo.cn.data.RecordListLoaders.loadImitationWorks()
