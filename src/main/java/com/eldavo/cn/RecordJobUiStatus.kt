/*
 * Mirrors OutfitStatus's three constants but is public rather than internal.
 */
package com.eldavo.cn

/** 记录页任务的界面状态 */
enum class RecordJobUiStatus {
    PROCESSING,
    COMPLETED,
    FAILED
}
