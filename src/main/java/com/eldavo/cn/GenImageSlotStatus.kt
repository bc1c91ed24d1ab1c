/*
 * Possible states of a generated image slot: generating, finished or failed.
 */
package com.eldavo.cn

internal enum class GenImageSlotStatus {
    Generating,
    Finished,
    Failed,
}
