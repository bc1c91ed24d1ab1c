/*
 * Chooses between the two prompt sources, MANUAL and SYSTEM.
 */
package com.eldavo.cn

internal enum class PromptMode {
    MANUAL,
    SYSTEM
}
