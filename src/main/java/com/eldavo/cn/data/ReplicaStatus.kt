/*
 * The three states that a replica record's task can be in.
 */
package com.eldavo.cn.data

enum class ReplicaStatus { PROCESSING, COMPLETED, FAILED }
