@file:JvmName("UnderstandImageDataBeanKt")

package com.eldavo.cn.network.bean

/**
 * 从 understandUuid 与 proxyTaskId 中取第一个非空的任务 uuid。
 */
fun UnderstandImageDataBean.effectiveTaskUuid(): String? =
    sequenceOf(understandUuid, proxyTaskId)
        .filterNotNull()
        .map { it.trim() }
        .firstOrNull { it.isNotEmpty() }

/**
 * 从 `data` 对象中按优先级抽取第一个非空的文案。
 */
fun UnderstandImageDataBean.promptFromUnderstandResponse(): String? =
    sequenceOf(
        videoPrompt,
        imagePrompt,
        prompt,
        content,
        text,
        message,
        description,
    )
        .filterNotNull()
        .map { it.trim() }
        .firstOrNull { it.isNotEmpty() }
