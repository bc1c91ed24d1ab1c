/*
 * Reads prompt text and status from a detail bean. promptFromImageDetailResponse checks eight
 * typed text fields in a fixed order, then falls back to parsing responseJson. There, a bare JSON
 * string is used directly, and an object is searched recursively by extractPromptFromJsonObject.
 * The status checks trim and lowercase status before matching fixed sets, so a null status is
 * neither failed nor successful.
 */
@file:JvmName("ImageUnderstandImageDetailDataBeanKt")

package com.eldavo.cn.network.bean

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive

/**
 * 反推详情里的各文本字段中，取第一条非空文本。
 *
 * 若这些字段均为空，则从
 * [ImageUnderstandImageDetailDataBean.responseJson]（原始 JSON）中尝试解析常见键：`content`、`message`、`choices[0].message.content` 等。
 */
fun ImageUnderstandImageDetailDataBean.promptFromImageDetailResponse(): String? {
    // Whitespace-only values become null, so a field holding only spaces is skipped.
    fun String?.trimOrNull(): String? = this?.trim()?.takeIf { it.isNotEmpty() }
    // Earlier fields win, and because the sequence is lazy, later fields are only looked at when
    // earlier ones are blank.
    return sequenceOf(
        content,
        imagePrompt,
        videoPrompt,
        prompt,
        text,
        message,
        description,
        understandPrompt,
    ).mapNotNull { it.trimOrNull() }
        .firstOrNull { it.isNotEmpty() }
        ?: promptTextFromResponseJson(responseJson)
}

/** 从反推 detail 根对象的原始 JSON 字符串中提取可读正文（供 [promptFromImageDetailResponse] 兜底）。 */
private fun promptTextFromResponseJson(raw: String?): String? {
    val t = raw?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    // Malformed JSON makes the parser throw; the catch turns that into null for the caller.
    return try {
        when (val el = JsonParser.parseString(t)) {
            is JsonPrimitive -> if (el.isString) el.asString.trim().takeIf { it.isNotEmpty() } else null
            is JsonObject -> extractPromptFromJsonObject(el)
            else -> null
        }
    } catch (_: Exception) {
        null
    }
}

private fun extractPromptFromJsonObject(o: JsonObject): String? {
    // Keys are tried in this order: a non-blank string returns at once, an object is searched
    // recursively, and numbers, arrays or blank strings fall through to the next key.
    val keys = listOf("content", "text", "message", "output", "result", "prompt")
    for (key in keys) {
        if (!o.has(key)) continue
        val anyEl = o.get(key) ?: continue
        when {
            anyEl.isJsonPrimitive && anyEl.asJsonPrimitive.isString ->
                anyEl.asString.trim().takeIf { it.isNotEmpty() }?.let { return it }
            anyEl.isJsonObject -> extractPromptFromJsonObject(anyEl.asJsonObject)?.let { return it }
        }
    }
    // This is reached only when no key above gave text; for example, a first choice whose message
    // has content " hi " yields "hi".
    if (o.has("choices") && o["choices"].isJsonArray) {
        val arr = o.getAsJsonArray("choices")
        if (arr.size() > 0) {
            val firstChoice = arr[0]
            if (firstChoice.isJsonObject) {
                val msg = firstChoice.asJsonObject.get("message")
                if (msg != null && msg.isJsonObject) {
                    val content = msg.asJsonObject.get("content")
                    if (content != null && content.isJsonPrimitive && content.asJsonPrimitive.isString) {
                        content.asString.trim().takeIf { it.isNotEmpty() }?.let { return it }
                    }
                }
            }
        }
    }
    // A nested data object is searched last, under the same rules.
    if (o.has("data") && o["data"].isJsonObject) {
        extractPromptFromJsonObject(o.getAsJsonObject("data"))?.let { return it }
    }
    return null
}

/**
 * Both spellings of cancelled count, and " Failed " matches after trimming and lowercasing.
 */
private val UNDERSTAND_DETAIL_FAILURE_STATUSES =
    setOf("failed", "error", "cancelled", "canceled")

/**
 * status（去首尾空白、转小写后）是否为失败状态。
 */
fun ImageUnderstandImageDetailDataBean.isUnderstandDetailFailed(): Boolean =
    status?.trim()?.lowercase() in UNDERSTAND_DETAIL_FAILURE_STATUSES

/**
 * status（去首尾空白、转小写后）是否为成功终态。
 */
fun ImageUnderstandImageDetailDataBean.isUnderstandDetailTerminalSuccess(): Boolean =
    status?.trim()?.lowercase() in UNDERSTAND_DETAIL_SUCCESS_TERMINAL_STATUSES

private val UNDERSTAND_DETAIL_SUCCESS_TERMINAL_STATUSES =
    setOf("done", "success", "completed", "finished", "complete")
