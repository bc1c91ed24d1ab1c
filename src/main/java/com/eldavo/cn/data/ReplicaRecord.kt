/*
 * A stored replica task with its settings and status; its id and creation time default to a random
 * UUID and the current clock.
 */
package com.eldavo.cn.data

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

data class ReplicaRecord(
  val id: String = UUID.randomUUID().toString(),
  val createdAt: Long = System.currentTimeMillis(),
  val mode: ReplicaInstructionMode,
  val instructionDesc: String,
  val settings: ReplicaSettings,
  val status: ReplicaStatus,
  val failureReason: String? = null,
) {
  fun createdAtText(): String {
    val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    // Formats the time in the device's default time zone.
    return Instant.ofEpochMilli(createdAt).atZone(ZoneId.systemDefault()).format(fmt)
  }
}
