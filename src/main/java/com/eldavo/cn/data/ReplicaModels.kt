/*
 * Turns a submit request into the prompt text sent to the server and a short title for the local
 * record.
 */
package com.eldavo.cn.data

fun ReplicaSubmitRequest.toRemotePrompt(): String =
  if (mode == ReplicaInstructionMode.CUSTOM) {
    customPrompt.trim()
  } else {
    // In replica mode each instruction becomes one line; replace and add lines get an image hint
    // when an image is attached, remove lines never do.
    instructions.joinToString("\n") { item ->
      val imgHint = if (item.imageUri != null) "（含参考图）" else ""
      when (item.kind) {
        ReplicaInstructionItem.Kind.REPLACE -> "【替换】将「${item.source}」替换为「${item.target}」$imgHint"
        ReplicaInstructionItem.Kind.ADD -> "【新增】${item.target}$imgHint"
        ReplicaInstructionItem.Kind.REMOVE -> "【删除】${item.source}"
      }
    }
  }

fun ReplicaSubmitRequest.recordTitle(): String =
  when (mode) {
    ReplicaInstructionMode.REPLICA -> {
      val first = instructions.firstOrNull()
      when (first?.kind) {
        // Only the first instruction names the record, and a blank target shows an image
        // placeholder.
        ReplicaInstructionItem.Kind.REPLACE -> "把${first.source}替换成${first.target.ifBlank { "（图片）" }}"
        ReplicaInstructionItem.Kind.ADD -> "新增：${first.target.ifBlank { "（图片）" }}"
        ReplicaInstructionItem.Kind.REMOVE -> "消除：${first.source}"
        null -> "复刻指令"
      }.ifBlank { "复刻任务" }
    }
    // Custom mode uses the trimmed prompt cut to 120 characters, with a fixed fallback when blank.
    ReplicaInstructionMode.CUSTOM -> customPrompt.trim().take(120).ifBlank { "复刻任务" }
  }
