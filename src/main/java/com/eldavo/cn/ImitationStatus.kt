/*
 * Status values for an imitation job: processing, completed or failed.
 */
package com.eldavo.cn

internal enum class ImitationStatus { PROCESSING, COMPLETED, FAILED }
