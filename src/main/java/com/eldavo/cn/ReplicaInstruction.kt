package com.eldavo.cn

import android.net.Uri

/**
 * 指令单元。
 */
data class ReplicaInstruction(
    val id: Int,
    val kind: InstructionKind,
    val source: String = "",
    val target: String = "",
    val imageUri: Uri? = null
)
