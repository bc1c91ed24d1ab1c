/*
 * Gives the three states a batch's status can take.
 */
package com.eldavo.cn

internal enum class TiledStatus {
    PROCESSING,
    COMPLETED,
    FAILED
}
