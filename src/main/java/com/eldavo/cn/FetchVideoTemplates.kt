/*
 * Requests template records of OUTFIT_TEMPLATE_LIST_TYPE on the IO dispatcher and maps them to
 * VideoTemplate values. It keeps only records that have an id and whose trimmed image and video
 * URLs both start with "http". A failed request gives an empty list.
 */
package com.eldavo.cn

import com.eldavo.cn.data.AppContainer
import com.eldavo.cn.network.ApiResult
import com.eldavo.cn.network.bean.TemplateListRequestBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.awaitFirst
import kotlinx.coroutines.withContext

internal suspend fun fetchVideoTemplates(templateFallbackPrefixText: String): List<VideoTemplate> {
    return withContext(Dispatchers.IO) {
        val params = TemplateListRequestBean(1, 10, OUTFIT_TEMPLATE_LIST_TYPE)
        when (val apiResult = AppContainer.templateListRepository.list(params).awaitFirst()) {
            is ApiResult.Success -> {
                val records = apiResult.value.list ?: emptyList()
                records.mapNotNull { item ->
                    val id = item.id ?: return@mapNotNull null
                    val imgUrl = item.imgUrl?.trim().orEmpty()
                    val videoUrl = item.videoUrl?.trim().orEmpty()
                    // A record whose imgUrl trims to "/a.png" fails this check and is dropped, as
                    // is one with a null URL.
                    if (!imgUrl.startsWith("http") || !videoUrl.startsWith("http")) return@mapNotNull null
                    VideoTemplate(
                        id,
                        (item.title?.trim().orEmpty()).ifEmpty { "$templateFallbackPrefixText $id" },
                        imgUrl,
                        videoUrl,
                    )
                }
            }
            is ApiResult.Failure -> emptyList()
        }
    }
}
