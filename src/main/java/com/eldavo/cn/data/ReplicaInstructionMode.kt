/*
 * Chooses between building the prompt from instruction items or sending custom text.
 */
package com.eldavo.cn.data

enum class ReplicaInstructionMode { REPLICA, CUSTOM }
