/*
 * Lifecycle states of a video prompt record, from submission to final outcome.
 */
package com.eldavo.cn

enum class VideoPromptRecordStatus {
    Processing,
    Completed,
    Failed
}
