/*
 * Lists the three states an outfit job can be in.
 */
package com.eldavo.cn

internal enum class OutfitStatus {
    PROCESSING,
    COMPLETED,
    FAILED
}
