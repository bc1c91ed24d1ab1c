/*
 * Output options of a replica task: ratio, resolution and length in seconds.
 */
package com.eldavo.cn.data

data class ReplicaSettings(
  val ratio: String,
  val resolution: String,
  val durationSec: Int,
)
