package com.eldavo.cn

import android.net.Uri

/**
 * 指令单元。prompt is the text the kind acts on (replaced, added or removed); replaceText is what
 * a Replace puts in its place.
 */
data class ReplicaInstruction(
    val id: Int,
    val kind: InstructionKind,
    val prompt: String = "",
    val replaceText: String = "",
    val imageUri: Uri? = null
)
