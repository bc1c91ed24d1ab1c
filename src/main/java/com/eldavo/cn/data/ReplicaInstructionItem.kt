/*
 * One instruction: a kind, source and target text, and an optional reference image.
 */
package com.eldavo.cn.data

import android.net.Uri

data class ReplicaInstructionItem(
  val kind: Kind,
  val source: String = "",
  val target: String = "",
  val imageUri: Uri? = null,
) {
  enum class Kind { REPLACE, ADD, REMOVE }
}
