package com.eldavo.cn

/**
 * The two demo dialogs a Home banner opens.
 */
internal enum class HomeBannerDialogType {
    Replica,
    EcommerceVideo,
}
