package com.eldavo.cn.data

import android.net.Uri

/**
 * 复刻提交的完整请求：视频、指令模式与指令、自定义文案与图片、设置。
 */
data class ReplicaSubmitRequest(
    val videoUri: Uri,
    val mode: ReplicaInstructionMode,
    val instructions: List<ReplicaInstructionItem> = emptyList(),
    val customPrompt: String = "",
    val customImageUri: Uri? = null,
    val settings: ReplicaSettings,
)
