package com.eldavo.cn

/**
 * File-private, so only code in this file can name it.
 */
private enum class HomeBannerDialogType {
    Replica,
    EcommerceVideo,
}
