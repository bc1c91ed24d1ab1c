package com.eldavo.cn

/**
 * State of one result image slot of an e-commerce detail work.
 */
enum class DetailResultSlotStatus {
    GENERATING,
    DONE,
    FAILED,
}
