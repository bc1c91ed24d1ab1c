/*
 * Turns an item's results into result beans, whether it arrives as a JSON array of objects or as a
 * string containing such an array. Both paths map url, uuid and status the same way and skip
 * non-object elements. A null, number or object value yields an empty list.
 */
@file:JvmName("ImageGenerationListItemBeanKt")

package com.eldavo.cn.network.bean

import com.google.gson.JsonParser

/**
 * 解析 `results` 为结果图列表（自动兼容对象数组与 JSON 字符串）。
 */
fun ImageGenerationListItemBean.resultItems(): List<ImageGenerationListResultItemBean> {
    val el = results ?: return emptyList()
    // runCatching turns thrown errors into an empty list, such as malformed JSON text or asString
    // on an object value.
    return runCatching {
        when {
            el.isJsonArray -> el.asJsonArray.mapNotNull { item ->
                val obj = item.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
                ImageGenerationListResultItemBean(
                    url = obj.get("url")?.takeIf { !it.isJsonNull }?.asString,
                    uuid = obj.get("uuid")?.takeIf { !it.isJsonNull }?.asString,
                    status = obj.get("status")?.takeIf { !it.isJsonNull }?.asString,
                )
            }
            el.isJsonPrimitive && el.asJsonPrimitive.isString -> {
                // For example, "[{\"url\":\"a\"}]" parses to one bean with url a and null uuid and
                // status.
                val parsed = JsonParser.parseString(el.asString)
                if (parsed.isJsonArray) {
                    parsed.asJsonArray.mapNotNull { item ->
                        val obj = item.takeIf { it.isJsonObject }?.asJsonObject ?: return@mapNotNull null
                        ImageGenerationListResultItemBean(
                            url = obj.get("url")?.takeIf { !it.isJsonNull }?.asString,
                            uuid = obj.get("uuid")?.takeIf { !it.isJsonNull }?.asString,
                            status = obj.get("status")?.takeIf { !it.isJsonNull }?.asString,
                        )
                    }
                } else {
                    // A parsed object or number yields no items.
                    emptyList()
                }
            }
            else -> emptyList()
        }
    }.getOrDefault(emptyList())
}
